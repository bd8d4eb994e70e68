/*
 * Mutable holder for a titled, versioned list of list items, with public fields as well as
 * bean-style accessors.
 */
package com.zaldator.m18mobile;

import java.util.List;

public class DocumentGroup {
    public long version;
    /**
     * description has a setter but no getter, so readers use the public field directly.
     */
    public String title, description;
    public List<ListItemBean> items;

    public long getVersion() {
        return version;
    }

    public String getTitle() {
        return title;
    }

    public List<ListItemBean> getItems() {
        return items;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setItems(List<ListItemBean> items) {
        this.items = items;
    }
}
