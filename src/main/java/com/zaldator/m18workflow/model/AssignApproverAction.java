/*
 * Carries one approver assignment: workflow, activity and last approver ids fixed at construction,
 * and an approver that is null until setApprover is called.
 */
package com.zaldator.m18workflow.model;

/** The one approver an activity is handed to. */
public class AssignApproverAction {
  private final long wfId;
  private final String activityId;
  private final long lastApproverId;
  private User approver;

  public AssignApproverAction(long wfId, String activityId, long lastApproverId) {
    this.wfId = wfId;
    this.activityId = activityId;
    this.lastApproverId = lastApproverId;
  }

  public User getApprover() {
    return approver;
  }

  public void setApprover(User approver) {
    this.approver = approver;
  }

  public String getActivityId() {
    return activityId;
  }

  /**
   * Gives the lastApproverId passed to the constructor.
   */
  public long getLastUserId() {
    return lastApproverId;
  }
}
