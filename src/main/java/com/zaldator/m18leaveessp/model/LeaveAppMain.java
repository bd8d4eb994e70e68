/*
 * Holds an application header as a flat bean, with the leave type kept both nested and as loose
 * fields. updateLeaveType fills the nested LeaveType from the loose fields when it is missing, and
 * clone copies the whole header through fastjson. LeaveCancelMain extends this header, so both
 * methods serve cancellations too.
 */
package com.zaldator.m18leaveessp.model;

import com.alibaba.fastjson.JSON;

/** The header of a leave application: leave type, date range, day exclusions, reason and the flags that skip the server's checks. */
public class LeaveAppMain implements Cloneable {
    /**
     * Numeric id and display number of the application; the id stays 0 until set, and nothing here
     * keeps the two in step.
     */
    private long leaveAppId;
    private String leaveAppNo;
    private String status;
    private long leaveTypeId;
    private String leaveTypeCode;
    private String leaveTypeDesc;
    private String leaveTypeStDesc;
    /**
     * May be null when only the loose leave type fields arrived; call updateLeaveType before
     * reading it.
     */
    private LeaveType leaveType;
    /**
     * Entitlement type id and unit copied onto the header; nothing here keeps them in step with
     * leaveType's own entitle type.
     */
    private long entitleTypeId;
    private String entitleTypeUom;
    /**
     * expConfine and expConfineDate are set apart; nothing here requires the date when the flag is
     * true.
     */
    private boolean expConfine;
    /**
     * Range ends kept as text; nothing here parses them or checks dateFrom against dateTo.
     */
    private String dateFrom;
    private String dateTo;
    private String expConfineDate;
    /**
     * Exclusion strings named exHold, exHoldType, exRest, exSat and exSun here, but holiday,
     * holidayType, exRest, saturday and sunday in HolidayExc and LeaveType, so copying between
     * them must map each name.
     */
    private String exHold;
    private String exHoldType;
    private String exRest;
    private String exSat;
    private String exSun;
    /**
     * Total days as a double, so part days fit; nothing here sums it from the day lines.
     */
    private double days;
    private String reason;
    /**
     * An int rather than a boolean; nothing here limits it to 0 or 1.
     */
    private int allowAttach;
    /**
     * Each skip field is an int that stays 0 until set and travels with the header, so clone keeps
     * it too.
     */
    private int skipOverDayRangeCheck;
    private int skipOverAppCheck;
    private int skipLeaveCircleCheck;
    private int skipHKSLConCheck;
    private int skipTotalDaysCheck;

    public long getLeaveAppId() {
        return leaveAppId;
    }

    public void setLeaveAppId(long leaveAppId) {
        this.leaveAppId = leaveAppId;
    }

    public String getLeaveAppNo() {
        return leaveAppNo;
    }

    public void setLeaveAppNo(String leaveAppNo) {
        this.leaveAppNo = leaveAppNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public LeaveType getLeaveType() {
        return leaveType;
    }

    public void setLeaveType(LeaveType leaveType) {
        this.leaveType = leaveType;
    }

    public long getEntitleTypeId() {
        return entitleTypeId;
    }

    public void setEntitleTypeId(long entitleTypeId) {
        this.entitleTypeId = entitleTypeId;
    }

    public String getEntitleTypeUom() {
        return entitleTypeUom;
    }

    public void setEntitleTypeUom(String entitleTypeUom) {
        this.entitleTypeUom = entitleTypeUom;
    }

    public boolean isExpConfine() {
        return expConfine;
    }

    public void setExpConfine(boolean expConfine) {
        this.expConfine = expConfine;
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

    public String getExpConfineDate() {
        return expConfineDate;
    }

    public void setExpConfineDate(String expConfineDate) {
        this.expConfineDate = expConfineDate;
    }

    public String getExHold() {
        return exHold;
    }

    public void setExHold(String exHold) {
        this.exHold = exHold;
    }

    public String getExHoldType() {
        return exHoldType;
    }

    public void setExHoldType(String exHoldType) {
        this.exHoldType = exHoldType;
    }

    public String getExRest() {
        return exRest;
    }

    public void setExRest(String exRest) {
        this.exRest = exRest;
    }

    public String getExSat() {
        return exSat;
    }

    public void setExSat(String exSat) {
        this.exSat = exSat;
    }

    public String getExSun() {
        return exSun;
    }

    public void setExSun(String exSun) {
        this.exSun = exSun;
    }

    public double getDays() {
        return days;
    }

    public void setDays(double days) {
        this.days = days;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getAllowAttach() {
        return allowAttach;
    }

    public void setAllowAttach(int allowAttach) {
        this.allowAttach = allowAttach;
    }

    public int getSkipOverDayRangeCheck() {
        return skipOverDayRangeCheck;
    }

    public void setSkipOverDayRangeCheck(int skipOverDayRangeCheck) {
        this.skipOverDayRangeCheck = skipOverDayRangeCheck;
    }

    public int getSkipOverAppCheck() {
        return skipOverAppCheck;
    }

    public void setSkipOverAppCheck(int skipOverAppCheck) {
        this.skipOverAppCheck = skipOverAppCheck;
    }

    public int getSkipLeaveCircleCheck() {
        return skipLeaveCircleCheck;
    }

    public void setSkipLeaveCircleCheck(int skipLeaveCircleCheck) {
        this.skipLeaveCircleCheck = skipLeaveCircleCheck;
    }

    public int getSkipHKSLConCheck() {
        return skipHKSLConCheck;
    }

    public void setSkipHKSLConCheck(int skipHKSLConCheck) {
        this.skipHKSLConCheck = skipHKSLConCheck;
    }

    public int getSkipTotalDaysCheck() {
        return skipTotalDaysCheck;
    }

    public void setSkipTotalDaysCheck(int skipTotalDaysCheck) {
        this.skipTotalDaysCheck = skipTotalDaysCheck;
    }

    /** The leave type object from the leave type fields, where the reply brought only those. */
    public void updateLeaveType() {
        // Acts only when leaveType is null, so an existing nested type is never overwritten; the
        // built one carries the id, code and both descriptions but no entitlement type, exclusions
        // or rounding. Example: leaveTypeId 12 and code SL with leaveType null give a LeaveType of
        // id 12 and code SL.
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
    public LeaveAppMain clone() {
        // Round trip through fastjson, so the nested leaveType is a fresh object; the target class
        // is always LeaveAppMain, even when called on a LeaveCancelMain.
        return JSON.parseObject(JSON.toJSONString(this), LeaveAppMain.class);
    }

}
