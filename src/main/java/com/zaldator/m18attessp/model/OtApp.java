/*
 * Data holder for one overtime application, filled by the presenter and read by
 * OtAppFragment.refreshView. Dates and times are kept as strings, with the times trimmed to
 * "HH:mm" by the fragment before they reach the presenter. The minutes are a double because the
 * form's number field parses decimals. attachList is null until setAttachList is called.
 */
package com.zaldator.m18attessp.model;

import com.zaldator.m18base.model.Attachment;

import java.util.List;

/** An overtime application: from when to when, the minutes, the filing date, the OT type, the reason and the attachments. */
public class OtApp {
    /**
     * Stays 0 unless set.
     */
    private long id;
    private String startDate;
    private String endDate;
    private String startTime;
    private String endTime;
    private String filingDate;
    /**
     * Any decimal the form parses, negative ones included, and 0 when the text does not parse.
     */
    private double otMins;
    /**
     * The id that setOtType hands to the presenter alongside the shown type text.
     */
    private int otTypeId;
    private String reason;
    /**
     * Not created by this class, so readers must handle null.
     */
    private List<Attachment> attachList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getFilingDate() {
        return filingDate;
    }

    public void setFilingDate(String filingDate) {
        this.filingDate = filingDate;
    }

    public double getOtMins() {
        return otMins;
    }

    public void setOtMins(double otMins) {
        this.otMins = otMins;
    }

    public int getOtTypeId() {
        return otTypeId;
    }

    public void setOtTypeId(int otTypeId) {
        this.otTypeId = otTypeId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public List<Attachment> getAttachList() {
        return attachList;
    }

    public void setAttachList(List<Attachment> attachList) {
        this.attachList = attachList;
    }
}
