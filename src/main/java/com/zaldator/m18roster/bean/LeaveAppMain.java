/*
 * Holds one leave application as the server sends it (status, number, leave type code and
 * description, date range, days), plus the list fields that prepare fills from them. Callers must
 * call prepare after the raw fields are set. Until then label, name, delete text and edit state
 * are null and the summary value is zero. The nested EditState carries one immutable flag,
 * computed from the status, which the screen reads to decide whether editing is offered.
 */
package com.zaldator.m18roster.bean;

import com.zaldator.m18mobile.FieldFormatter;

/** A leave application as the roster shows it: read as the server sends it, then prepared for the screen. */
public class LeaveAppMain {
    private String status;
    private String leaveAppNo;
    private String leaveTypeCode;
    private String leaveTypeDesc;
    private String dateFrom;
    private String dateTo;
    private double days;
    private String label;
    private String name;
    private String deleteText;
    private double summaryValue;
    private EditState editState;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLeaveAppNo() {
        return leaveAppNo;
    }

    public void setLeaveAppNo(String leaveAppNo) {
        this.leaveAppNo = leaveAppNo;
    }

    public String getLeaveTypeCode() {
        return leaveTypeCode;
    }

    public void setLeaveTypeCode(String leaveTypeCode) {
        this.leaveTypeCode = leaveTypeCode;
    }

    public String getLeaveTypeDesc() {
        return leaveTypeDesc;
    }

    public void setLeaveTypeDesc(String leaveTypeDesc) {
        this.leaveTypeDesc = leaveTypeDesc;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    public String getDateTo() {
        return dateTo;
    }

    public void setDateTo(String dateTo) {
        this.dateTo = dateTo;
    }

    public double getDays() {
        return days;
    }

    public void setDays(double days) {
        this.days = days;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeleteText() {
        return deleteText;
    }

    public void setDeleteText(String deleteText) {
        this.deleteText = deleteText;
    }

    public double getSummaryValue() {
        return summaryValue;
    }

    public void setSummaryValue(double summaryValue) {
        this.summaryValue = summaryValue;
    }

    public EditState getEditState() {
        return editState;
    }

    public void setEditState(EditState editState) {
        this.editState = editState;
    }

    /** Whether the application may still be changed: only before it is submitted. */
    public static class EditState {
        /**
         * Final, so prepare builds a new EditState on each run instead of changing an existing
         * one.
         */
        private final boolean enabled;

        public EditState(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /** The screen's texts: the number, the leave type, the dates and the days. */
    public void prepare() {
        label = leaveAppNo;
        name = FieldFormatter.formatDesc(leaveTypeDesc, leaveTypeCode);
        // A null end shows as "null", as string concatenation gives.
        deleteText = dateFrom + " ~ " + dateTo;
        // Copied unchanged; unlike the detail line's days, no formatting or rounding is applied
        // here.
        summaryValue = days;
        // Only the exact status "N" enables editing. Any other value, including a lowercase "n" or
        // null, gives false, and calling equals on the literal keeps a null status from throwing.
        editState = new EditState("N".equals(status));
    }
}
