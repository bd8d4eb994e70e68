/*
 * Holds the criteria for a leave search: employee name, department description, approval status, a
 * list of LeaveType and a from/to date pair. Each criterion has a getter and a setter. Status
 * codes are string constants, also readable through static getters.
 */
package com.zaldator.m18leaveessp.model;

import com.zaldator.m18mobile.DateFormatter;

import java.util.List;

public class ManLeaveSearchFilter {
    public static final String STATUS_APPROVING = "I";
    public static final String STATUS_ALL = "";
    public static final String STATUS_NOT_SUBMITTED = "N";
    public static final String STATUS_APPROVED = "Y";
    public static final String STATUS_REJECTED = "R";

    private String empName;
    /**
     * A new filter starts on STATUS_APPROVING, so callers wanting any other status have to call
     * setApvStatus.
     */
    private String apvStatus = STATUS_APPROVING;
    private String deptDesc;
    private List<LeaveType> leaveTypeList;
    private String dateFrom;
    /**
     * dateTo is filled when the filter is built, with today's date from DateFormatter.formatNow in
     * yyyy-MM-dd form, while dateFrom starts null.
     */
    private String dateTo = DateFormatter.formatNow("yyyy-MM-dd");

    public String getApvStatus() {
        return apvStatus;
    }

    public void setApvStatus(String apvStatus) {
        this.apvStatus = apvStatus;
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

    public String getDeptDesc() {
        return deptDesc;
    }

    public void setDeptDesc(String deptDesc) {
        this.deptDesc = deptDesc;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public List<LeaveType> getLeaveTypeList() {
        return leaveTypeList;
    }

    public void setLeaveTypeList(List<LeaveType> leaveTypeList) {
        this.leaveTypeList = leaveTypeList;
    }

    /**
     * Static accessors cover four of the statuses; STATUS_ALL has no getter and is read through
     * its field.
     */
    public static String getStatusApproving() {
        return STATUS_APPROVING;
    }

    public static String getStatusApproved() {
        return STATUS_APPROVED;
    }

    public static String getStatusNotSubmitted() {
        return STATUS_NOT_SUBMITTED;
    }

    public static String getStatusRejected() {
        return STATUS_REJECTED;
    }
}
