/*
 * Declares a filter presenter that reads and writes dates, approval status, employee name and
 * department as text. It runs onSearch, opens leave type selection and takes the choice back as a
 * MultiSelectResult.
 */
package com.zaldator.m18mobile;

/** LeaveEnquiryPresenter2's members: the same filter under LeaveSearchView's names. */
public interface LeaveSearchPresenter extends BaseView2 {
    void loadData();
    void setDateTo(String dateTo);
    void onSearch();
    void setDateFrom(String dateFrom);
    void onLeaveTypeClick();
    String getApvStatus();
    void setEmpName(String empName);
    String getLeaveTypeDesc();
    String getDateTo();
    void setApvStatus(String apvStatus);
    String getDateFrom();
    void onLeaveTypesSelected(MultiSelectResult event);
    String getDeptDesc();
    void setDeptDesc(String deptDesc);
    String getEmpName();
    String getEntitleTypeDesc();
}
