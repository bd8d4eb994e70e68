/*
 * Pairs a cancellation header with its day lines, reusing the application's header and line fields
 * through LeaveCancelMain and LeaveCancelFooter; unlike LeaveApp it has no attachments, no clone
 * and no list item type.
 */
package com.zaldator.m18leaveessp.model;

import java.util.List;

/** A leave cancellation: its header and day lines. */
public class LeaveCancel {
    private LeaveCancelMain orderMain;
    private List<LeaveCancelFooter> orderFooter;

    public LeaveCancelMain getOrderMain() {
        return orderMain;
    }

    public void setOrderMain(LeaveCancelMain orderMain) {
        this.orderMain = orderMain;
    }

    public List<LeaveCancelFooter> getOrderFooter() {
        return orderFooter;
    }

    public void setOrderFooter(List<LeaveCancelFooter> orderFooter) {
        this.orderFooter = orderFooter;
    }

}
