/*
 * Groups one day's leave orders into three lists by state, each holding OrderInfo pairs of id and
 * code. The date stays a string, and any list may be null until set, so a caller must check each
 * one before iterating.
 */
package com.zaldator.m18leaveessp.model;

import java.util.List;

/** One day's leave: approved applications, those not approved yet, and cancellations not approved yet. */
public class DayRangeDetail {
    /**
     * Kept as text; nothing here parses it or checks it against the lists.
     */
    private String date;
    private List<OrderInfo> appLeave;
    private List<OrderInfo> nonAppLeave;
    private List<OrderInfo> nonAppLeaveCancel;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<OrderInfo> getAppLeave() {
        return appLeave;
    }

    public void setAppLeave(List<OrderInfo> appLeave) {
        this.appLeave = appLeave;
    }

    public List<OrderInfo> getNonAppLeave() {
        return nonAppLeave;
    }

    public void setNonAppLeave(List<OrderInfo> nonAppLeave) {
        this.nonAppLeave = nonAppLeave;
    }

    public List<OrderInfo> getNonAppLeaveCancel() {
        return nonAppLeaveCancel;
    }

    public void setNonAppLeaveCancel(List<OrderInfo> nonAppLeaveCancel) {
        this.nonAppLeaveCancel = nonAppLeaveCancel;
    }

    /** An application or cancellation on that day. */
    public static class OrderInfo {
        /**
         * The order's long id and its code; nothing here keeps an order from appearing in more
         * than one list of the day.
         */
        private long id;
        private String code;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }

}
