/*
 * Holds one shift definition as the server sends it, with no logic of its own: id, code,
 * description, a colour string, hours of work, the worksite's id, name and code, and a list of
 * required log points. The log point list is stored and returned by reference, so a caller that
 * changes the returned list changes this shift's list too. It stays null until it is set.
 */
package com.zaldator.m18roster.bean;

import com.zaldator.m18mobile.RequestLogPair;

import java.util.List;

/** A shift of a work group: code, colour, hours of work, worksite and the log points it requires. */
public class WorkShift {
    private long id;
    private String code;
    private String desc;
    private String color;
    /**
     * Fractional hours such as 7.5 are kept exactly as a double.
     */
    private double hoursOfWork;
    private long workSiteId;
    private String workSiteName;
    private String workSiteCode;
    private List<RequestLogPair> logPoints;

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public double getHoursOfWork() {
        return hoursOfWork;
    }

    public void setHoursOfWork(double hoursOfWork) {
        this.hoursOfWork = hoursOfWork;
    }

    public long getWorkSiteId() {
        return workSiteId;
    }

    public void setWorkSiteId(long workSiteId) {
        this.workSiteId = workSiteId;
    }

    public String getWorkSiteName() {
        return workSiteName;
    }

    public void setWorkSiteName(String workSiteName) {
        this.workSiteName = workSiteName;
    }

    public String getWorkSiteCode() {
        return workSiteCode;
    }

    public void setWorkSiteCode(String workSiteCode) {
        this.workSiteCode = workSiteCode;
    }

    public List<RequestLogPair> getLogPoints() {
        return logPoints;
    }

    public void setLogPoints(List<RequestLogPair> logPoints) {
        this.logPoints = logPoints;
    }
}
