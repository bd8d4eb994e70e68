/*
 * Holds one leave day line in two layers: the raw fields the server fills and the display fields
 * that prepare derives from them. Callers set the raw fields first, then call prepare, then read
 * title, description, info, hint value and unit, submit text and cancel text. Before prepare those
 * display fields stay null. Each later call recomputes them from the current raw values.
 */
package com.zaldator.m18roster.bean;

import android.text.TextUtils;

import com.zaldator.m18mobile.FieldFormatter;

/** A day line of a leave application as the roster shows it: read as the server sends it, then prepared for the screen. */
public class LeaveAppDetail {
    private String leaveTypeDesc;
    private String period;
    private String startDate;
    private String endDate;
    private String startTime;
    private String endTime;
    /**
     * A fractional day count, which prepare turns into hintValue with two decimal places.
     */
    private double days;
    private String entitleTypeUom;
    private String filingDate;
    private String cancelStatus;
    /**
     * From here down the fields are outputs of prepare; their setters can override them, but the
     * next prepare call overwrites them again.
     */
    private String title;
    private String description;
    private String info;
    private String hintValue;
    private String hintUnit;
    private String submitText;
    private String cancelText;

    public String getLeaveTypeDesc() {
        return leaveTypeDesc;
    }

    public void setLeaveTypeDesc(String leaveTypeDesc) {
        this.leaveTypeDesc = leaveTypeDesc;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public double getDays() {
        return days;
    }

    public void setDays(double days) {
        this.days = days;
    }

    public String getEntitleTypeUom() {
        return entitleTypeUom;
    }

    public void setEntitleTypeUom(String entitleTypeUom) {
        this.entitleTypeUom = entitleTypeUom;
    }

    public String getFilingDate() {
        return filingDate;
    }

    public void setFilingDate(String filingDate) {
        this.filingDate = filingDate;
    }

    public String getCancelStatus() {
        return cancelStatus;
    }

    public void setCancelStatus(String cancelStatus) {
        this.cancelStatus = cancelStatus;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getHintValue() {
        return hintValue;
    }

    public void setHintValue(String hintValue) {
        this.hintValue = hintValue;
    }

    public String getHintUnit() {
        return hintUnit;
    }

    public void setHintUnit(String hintUnit) {
        this.hintUnit = hintUnit;
    }

    public String getSubmitText() {
        return submitText;
    }

    public void setSubmitText(String submitText) {
        this.submitText = submitText;
    }

    public String getCancelText() {
        return cancelText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    /** The screen's texts: the leave type, the dates, the times, the days and their unit, the filing date. */
    public void prepare() {
        title = leaveTypeDesc;
        // Null dates become the text "null" through string concatenation, so start "A" with a null
        // end gives "A ~ null".
        description = startDate + " ~ " + endDate;
        // Only the start time decides: an empty or null start gives an empty info even when an end
        // time is set; otherwise start "09:00" and end "13:00" give "09:00 - 13:00".
        info = TextUtils.isEmpty(startTime) ? "" : startTime + " - " + endTime;
        // Rounding and trailing zeros are left to FieldFormatter.formatNumber, called with a
        // precision of 2.
        hintValue = FieldFormatter.formatNumber(days, 2);
        hintUnit = entitleTypeUom;
        submitText = filingDate;
        cancelText = cancelStatus;
    }
}
