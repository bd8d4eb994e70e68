/*
 * Adds a reason and a cancelled flag to every field of an application line. The flag is false
 * until set, and nothing ties cancelReason to it; the inherited clone builds a LeaveAppFooter.
 */
package com.zaldator.m18leaveessp.model;

/** A day line of a leave cancellation: the application's line, whether it is cancelled, and why. */
public class LeaveCancelFooter extends LeaveAppFooter {
    private String cancelReason;
    private boolean canceled;

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

}
