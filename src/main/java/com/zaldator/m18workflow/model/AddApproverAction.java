/*
 * Builds a request to add approvers: the workflow, activity and last approver are fixed at
 * construction, and the chosen users are collected afterwards.
 */
package com.zaldator.m18workflow.model;

import java.util.ArrayList;
import java.util.List;

/** Approvers to add to an activity, picked in the user lookup. */
public class AddApproverAction {
  private final long wfId;
  private final String activityId;
  private final long lastApproverId;
  /**
   * Starts empty and is handed out live by getApproverList, so callers add the picked users to it
   * directly.
   */
  private final List<User> approverList = new ArrayList<>();

  public AddApproverAction(long wfId, String activityId, long lastApproverId) {
    this.wfId = wfId;
    this.activityId = activityId;
    this.lastApproverId = lastApproverId;
  }

  public List<User> getApproverList() {
    return approverList;
  }

  public String getActivityId() {
    return activityId;
  }

  public long getLastUserId() {
    return lastApproverId;
  }
}
