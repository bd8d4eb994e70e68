/*
 * Exposes a leave record to its presenter through getters only. These cover period, dates, people,
 * status, type, reason and remarks as strings, approval and half-day flags, a LeaveConfig and a
 * list of EmpLeaveEnt records, on top of LoadingView2.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18leaveessp.model.EmpLeaveEnt;

import java.util.List;

public interface LeaveDetailView extends LoadingView2 {
    String getPeriod();
    String getDuration();
    String getStatus();
    String getCreator();
    String getAttachmentName();
    boolean isApproved();
    LeaveConfig getConfig();
    String getApplicant();
    String getLeaveNo();
    String getApplyDate();
    String getLeaveType();
    String getStartDate();
    String getEndDate();
    String getReason();
    boolean isHalfDay();
    String getApprover();
    String getRemarks();
    List<EmpLeaveEnt> getLeaveRecords();

}
