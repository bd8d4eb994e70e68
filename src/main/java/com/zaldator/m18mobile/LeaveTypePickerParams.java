/*
 * Immutable holder carrying only the title the leave type picker shows, set once in the
 * constructor.
 */
package com.zaldator.m18mobile;

/** What the leave type picker shows: its title. */
public class LeaveTypePickerParams {
    private final String title;

    public LeaveTypePickerParams(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
