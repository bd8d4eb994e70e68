/*
 * Holds one list group: a title, an id, a status, a count and the day records under it. items
 * starts as an empty list and status starts as "0".
 */
package com.zaldator.m18mobile;

import java.util.ArrayList;
import java.util.List;

public class ListItemBean {
    public String title;
    public long id;
    public List<DayRecord> items;
    public int count;
    public String status="0";

    public ListItemBean(){
        items=new ArrayList<>();
    }

    public String getTitle() {
        return title;
    }

    public long getId() {
        return id;
    }

    public List<DayRecord> getItems() {
        return items;
    }

    public String getStatus() { return status; }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The caller's list is stored itself, not copied, so later changes to that list show here.
     * Passing null replaces the empty default.
     */
    public void setItems(List<DayRecord> items) {
        this.items = items;
    }

    public void setCount(int count){
        this.count=count;
    }

    public void setStatus(String status){
        this.status=status;
    }
}
