/*
 * Configures a multi-select lookup: the constructor turns multi-select on, and the picked rows sit
 * in the public selected list, which stays null until set.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.searchbean.single.LookupResult;

import java.util.List;

/** A lookup of several rows at a time (employees, ...); the picked ones come back as a FilterEvent. */
public class LookupFilter extends FilterConfig {
    public List<LookupResult> selected;

    public LookupFilter(String label, String fieldName, String lookupType, long formatId) {
        super(label, fieldName, lookupType, formatId);
        setMultiSelect(true);
    }

    public void setSelected(List<LookupResult> selected) {
        this.selected = selected;
    }
}
