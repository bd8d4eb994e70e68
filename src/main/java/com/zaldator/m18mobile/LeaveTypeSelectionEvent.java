/*
 * Typed wrapper on MultiSelectRequest: the constructor passes the title up, and setSelected stores
 * the preselected leave types through setSelectedItems.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18leaveessp.model.LeaveType;

import java.util.List;

/** A titled choice of leave types, with those already chosen. */
public class LeaveTypeSelectionEvent extends MultiSelectRequest {
    public LeaveTypeSelectionEvent(String title) {
        super(title);
    }

    public void setSelected(List<LeaveType> selected) {
        setSelectedItems(selected);
    }
}
