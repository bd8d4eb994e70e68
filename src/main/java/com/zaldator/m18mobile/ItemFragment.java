/*
 * Fragment that adds the child fragment built by its LocationLookupController when one is set, and
 * shows the default view otherwise.
 */
package com.zaldator.m18mobile;

public class ItemFragment extends BeSearchFragment {

    public LocationLookupController item;

    @Override
    public void loadData() {
        LocationLookupController item = this.item;
        if (item != null) {
            addChildFragment(item.createFragment());
        } else {
            showDefault();
        }
    }

    public void setItem(LocationLookupController item) {
        this.item = item;
    }
}
