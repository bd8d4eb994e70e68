/*
 * Immutable pair of display text and picked value for a type-ahead hit; the public final fields
 * and the getters give the same values.
 */
package com.zaldator.m18base.model;

/** One hit of a search-as-you-type lookup: the text shown and the record it stands for. */
public class LookupSearch {
    public final String desc;
    public final Object result;

    public LookupSearch(String desc, Object result) {
        this.desc = desc;
        this.result = result;
    }

    public String getDesc() {
        return desc;
    }

    public Object getResult() {
        return result;
    }
}
