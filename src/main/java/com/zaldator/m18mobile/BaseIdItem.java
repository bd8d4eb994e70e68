/*
 * The id is fixed at construction and read back with getSourceId.
 */
package com.zaldator.m18mobile;

/** A search result for the screen that asked: its source id is that screen's hash code. */
public class BaseIdItem {
    public final long sourceId;

    public BaseIdItem(long sourceId) {
        this.sourceId = sourceId;
    }

    public long getSourceId() {
        return sourceId;
    }
}
