/*
 * A mutable key and value pair, both text and null until set.
 */
package com.zaldator.m18mobile;

/** A log point a shift requires: its key (reqLogPt1, ...) and time. */
public class RequestLogPair {
    private String key;
    /**
     * Kept as plain text; any reading of it as a time is left to the user.
     */
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
