/*
 * Typed wrapper on MultiSelectResult: getSelected returns the base class's selected items as a
 * list of LeaveType.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18leaveessp.model.LeaveType;

import java.util.List;

/** The leave types chosen in a LeaveTypeSelectionEvent's choice. */
public class LeaveTypeSelection extends MultiSelectResult<LeaveType> {
    public LeaveTypeSelection(List<LeaveType> selected) {
        super(selected);
    }

    public List<LeaveType> getSelected() {
        return getSelectedItems();
    }
}
