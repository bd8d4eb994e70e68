/*
 * Adds a long cancellation id and a cancellation number to every header field; the inherited clone
 * returns a LeaveAppMain, which has neither of these fields.
 */
package com.zaldator.m18leaveessp.model;

/** The header of a leave cancellation: the application's header with the cancellation's own id and number. */
public class LeaveCancelMain extends LeaveAppMain {
    private long leaveCancelId;
    private String leaveCancelNo;

    public long getLeaveCancelId() {
        return leaveCancelId;
    }

    public void setLeaveCancelId(long leaveCancelId) {
        this.leaveCancelId = leaveCancelId;
    }

    public String getLeaveCancelNo() {
        return leaveCancelNo;
    }

    public void setLeaveCancelNo(String leaveCancelNo) {
        this.leaveCancelNo = leaveCancelNo;
    }

}
