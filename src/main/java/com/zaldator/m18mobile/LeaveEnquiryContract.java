/*
 * Lists the calls the enquiry filter screen makes on its presenter: it reads and writes each
 * filter value as text, runs search, and passes back chosen leave types as a LeaveTypeSelection.
 */
package com.zaldator.m18mobile;

/** The manager's leave enquiry filter's presenter as its screen calls it. */
public interface LeaveEnquiryContract extends BaseView2 {
    String getDateFrom();
    String getDateTo();
    void search();
    void setDateFrom(String value);
    void setDateTo(String value);
    String getApvStatus();
    void setApvStatus(String value);
    String getEmpName();
    void setEmpName(String value);
    String getDeptDesc();
    void setDeptDesc(String value);
    void selectLeaveType();
    void onLeaveTypeSelected(LeaveTypeSelection leaveTypeData);
    String getLeaveTypeDesc();
    String getEntitleTypeDesc();
    void loadData();
}
