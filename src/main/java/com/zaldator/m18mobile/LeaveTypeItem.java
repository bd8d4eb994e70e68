/*
 * Pairs an id, through BaseIdItem, with a LeaveType that the annotations mark as non-null and that
 * is exposed through a getter.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18roster.bean.LeaveType;

import io.reactivex.annotations.NonNull;

public class LeaveTypeItem extends BaseIdItem {
    @NonNull
    public LeaveType leaveType;

    public LeaveTypeItem(long id, @NonNull LeaveType leaveType) {
        super(id);
        this.leaveType = leaveType;
    }

    @NonNull
    public LeaveType getLeaveType() {
        return leaveType;
    }
}
