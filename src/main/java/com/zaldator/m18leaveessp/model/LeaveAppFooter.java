/*
 * Stores one application line as a flat bean, with the leave type held both as a nested LeaveType
 * and as loose id, code and description fields. updateLeaveType builds the nested object from the
 * loose fields, and clone makes an independent copy through fastjson. LeaveCancelFooter extends
 * this class.
 */
package com.zaldator.m18leaveessp.model;

import com.alibaba.fastjson.JSON;

/** One day line of a leave application: its period (fullDay, am, pm or nil for given times), times, days and leave type. */
public class LeaveAppFooter implements Cloneable {
    private long footerId;
    /**
     * May be null when only the loose leave type fields arrived, until updateLeaveType fills it.
     */
    private LeaveType leaveType;
    /**
     * Loose copies that updateLeaveType reads; nothing keeps them in step with leaveType once it
     * exists.
     */
    private long leaveTypeId;
    private String leaveTypeCode;
    private String leaveTypeDesc;
    private String leaveTypeStDesc;
    /**
     * Unit text of the entitlement behind this line, held apart from leaveType's own entitle type.
     */
    private String entitleTypeUom;
    private String period;
    private String filingDate;
    /**
     * Dates and times are separate strings; nothing here parses them or checks that the end
     * follows the start.
     */
    private String startDate;
    private String startTime;
    private String endDate;
    private String endTime;
    /**
     * A double, so part days fit; nothing here derives it from the dates.
     */
    private double days;
    private boolean grant;
    /**
     * Text kept beside the three allow flags, which default to false; nothing here ties the flags
     * and the status together.
     */
    private String cancelStatus;
    private boolean allowCancelESSP;
    private boolean allowCallBackLeave;
    private boolean allowDeleteESSP;

    public long getFooterId() {
        return footerId;
    }

    public void setFooterId(long footerId) {
        this.footerId = footerId;
    }

    public LeaveType getLeaveType() {
        return leaveType;
    }

    public void setLeaveType(LeaveType leaveType) {
        this.leaveType = leaveType;
    }

    public long getLeaveTypeId() {
        return leaveTypeId;
    }

    public void setLeaveTypeId(long leaveTypeId) {
        this.leaveTypeId = leaveTypeId;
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

    public String getLeaveTypeStDesc() {
        return leaveTypeStDesc;
    }

    public void setLeaveTypeStDesc(String leaveTypeStDesc) {
        this.leaveTypeStDesc = leaveTypeStDesc;
    }

    public String getEntitleTypeUom() {
        return entitleTypeUom;
    }

    public void setEntitleTypeUom(String entitleTypeUom) {
        this.entitleTypeUom = entitleTypeUom;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getFilingDate() {
        return filingDate;
    }

    public void setFilingDate(String filingDate) {
        this.filingDate = filingDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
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

    public boolean isGrant() {
        return grant;
    }

    public void setGrant(boolean grant) {
        this.grant = grant;
    }

    public String getCancelStatus() {
        return cancelStatus;
    }

    public void setCancelStatus(String cancelStatus) {
        this.cancelStatus = cancelStatus;
    }

    public boolean isAllowCancelESSP() {
        return allowCancelESSP;
    }

    public void setAllowCancelESSP(boolean allowCancelESSP) {
        this.allowCancelESSP = allowCancelESSP;
    }

    public boolean isAllowCallBackLeave() {
        return allowCallBackLeave;
    }

    public void setAllowCallBackLeave(boolean allowCallBackLeave) {
        this.allowCallBackLeave = allowCallBackLeave;
    }

    public boolean isAllowDeleteESSP() {
        return allowDeleteESSP;
    }

    public void setAllowDeleteESSP(boolean allowDeleteESSP) {
        this.allowDeleteESSP = allowDeleteESSP;
    }

    /** The leave type object from the leave type fields, where the reply brought only those. */
    public void updateLeaveType() {
        // Builds a LeaveType only when none is present, so a nested object that arrived is kept
        // even if the loose fields differ; the new one has no entitlement type, exclusions or
        // rounding. Example: leaveType null, leaveTypeId 5 and code AL give a LeaveType of id 5
        // and code AL.
        if (leaveType == null) {
            leaveType = new LeaveType();
            leaveType.setId(leaveTypeId);
            leaveType.setCode(leaveTypeCode);
            leaveType.setDesc(leaveTypeDesc);
            leaveType.setStDesc(leaveTypeStDesc);
        }
    }

    /** A deep copy, through the JSON form the server reads. */
    @Override
    public LeaveAppFooter clone() {
        // Serialises to JSON and parses back, so the nested leaveType is copied rather than
        // shared; the target class is LeaveAppFooter whatever the runtime class.
        return JSON.parseObject(JSON.toJSONString(this), LeaveAppFooter.class);
    }

}
