/*
 * Carries one day's attendance result for one employee as a bean of strings and one int id, with
 * getters and setters only. Every field stays null, or 0 for empId, until set. Nothing here checks
 * that the shift, regula, log point and employee fields agree with one another.
 */
package com.zaldator.m18leaveessp.model;

/** One attendance result of a day: the shift, its log points and how the regula judged them. */
public class AttendanceResult {
    private String shiftDesc;
    private String shiftCode;
    /**
     * First and last log points are held as text; nothing here parses them or checks their order.
     */
    private String firstLogPt;
    private String lastLogPt;
    /**
     * The log points kept as one JSON string that readers must parse themselves; nothing here ties
     * it to firstLogPt or lastLogPt.
     */
    private String logPointJsonString;
    private String attRegulaDesc;
    private String attRegulaCode;
    private String adjResultDesc;
    /**
     * An int, unlike the long ids of the other beans here, so an id passed in must fit in an int.
     */
    private int empId;
    private String empName;
    private String empCode;

    public String getShiftDesc() {
        return shiftDesc;
    }

    public void setShiftDesc(String shiftDesc) {
        this.shiftDesc = shiftDesc;
    }

    public String getShiftCode() {
        return shiftCode;
    }

    public void setShiftCode(String shiftCode) {
        this.shiftCode = shiftCode;
    }

    public String getFirstLogPt() {
        return firstLogPt;
    }

    public void setFirstLogPt(String firstLogPt) {
        this.firstLogPt = firstLogPt;
    }

    public String getLastLogPt() {
        return lastLogPt;
    }

    public void setLastLogPt(String lastLogPt) {
        this.lastLogPt = lastLogPt;
    }

    public String getLogPointJsonString() {
        return logPointJsonString;
    }

    public void setLogPointJsonString(String logPointJsonString) {
        this.logPointJsonString = logPointJsonString;
    }

    public String getAttRegulaDesc() {
        return attRegulaDesc;
    }

    public void setAttRegulaDesc(String attRegulaDesc) {
        this.attRegulaDesc = attRegulaDesc;
    }

    public String getAttRegulaCode() {
        return attRegulaCode;
    }

    public void setAttRegulaCode(String attRegulaCode) {
        this.attRegulaCode = attRegulaCode;
    }

    public String getAdjResultDesc() {
        return adjResultDesc;
    }

    public void setAdjResultDesc(String adjResultDesc) {
        this.adjResultDesc = adjResultDesc;
    }

    public int getEmpId() {
        return empId;
    }

    public void setEmpId(int empId) {
        this.empId = empId;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getEmpCode() {
        return empCode;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }
}
