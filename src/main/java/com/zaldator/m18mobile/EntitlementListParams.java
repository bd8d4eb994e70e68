/*
 * Carries a lookup's title and key, fixed at construction, plus a changeable list of entitlement
 * types; the list is null until setItems runs and is stored as passed, not copied.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18leaveessp.model.EntitlementType;

import java.util.List;

/** A titled choice of entitlement types (lookup key), with those already chosen. */
public class EntitlementListParams {
    private final String title;
    private final String key;
    private List<EntitlementType> items;

    public EntitlementListParams(String title, String key) {
        this.title = title;
        this.key = key;
    }

    public String getTitle() { return title; }
    public String getKey() { return key; }
    public List<EntitlementType> getItems() { return items; }
    public void setItems(List<EntitlementType> items) { this.items = items; }
}
