/*
 * Pairs an id, passed to BaseIdItem, with a WorkShift marked non-null, which getShift returns.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18roster.bean.WorkShift;

import io.reactivex.annotations.NonNull;

public class WorkShiftItem extends BaseIdItem {
    @NonNull
    public WorkShift shift;

    public WorkShiftItem(long id, @NonNull WorkShift shift) {
        super(id);
        this.shift = shift;
    }

    @NonNull
    public WorkShift getShift() {
        return shift;
    }
}
