/*
 * Adds the chosen leave type's id to the inherited title; the id stays 0 until setSelectedId is
 * called.
 */
package com.zaldator.m18mobile;

/** A leave type picker for a day line: its title and the type chosen now. */
public class PickerParams extends LeaveTypePickerParams {
    private long selectedId;

    public PickerParams(String title) {
        super(title);
    }

    public long getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
    }
}
