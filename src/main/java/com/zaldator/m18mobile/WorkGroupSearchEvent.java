/*
 * An immutable event that pairs a request code with the work group picked for that request; both
 * values are set once in the constructor.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18roster.bean.WorkGroup;

/** The work group picked for the screen whose request code this is. */
public class WorkGroupSearchEvent {
    private final long requestCode;
    private final WorkGroup workGroup;

    public WorkGroupSearchEvent(long requestCode, WorkGroup workGroup) {
        this.requestCode = requestCode;
        this.workGroup = workGroup;
    }

    public long getRequestCode() {
        return requestCode;
    }

    public WorkGroup getWorkGroup() {
        return workGroup;
    }
}
