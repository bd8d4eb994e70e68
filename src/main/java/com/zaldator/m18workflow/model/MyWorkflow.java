/*
 * Adds, to the shared record fields, what acting on an outstanding item needs: the handle id, the
 * current activity's id, key and name, and a check flag. It is parcelled as JSON through
 * WorkflowRecord like Monitor, and its own CREATOR makes unparcelling give back a MyWorkflow.
 */
package com.zaldator.m18workflow.model;

/** A record waiting for the user's action. */
public class MyWorkflow extends WorkflowRecord {
  /**
   * Bound to MyWorkflow.class, so createFromParcel parses the string into this type and handleId
   * and the activity fields come back with the shared ones.
   */
  public static final Creator<MyWorkflow> CREATOR = creator(MyWorkflow.class);

  private long handleId;
  private String activityId;
  private String activityKey;
  private String activityName;
  /**
   * Starts false.
   */
  private boolean check;

  public long getHandleId() { return handleId; }
  public void setHandleId(long handleId) { this.handleId = handleId; }
  public String getActivityId() { return activityId; }
  public void setActivityId(String activityId) { this.activityId = activityId; }
  public String getActivityKey() { return activityKey; }
  public void setActivityKey(String activityKey) { this.activityKey = activityKey; }
  public String getActivityName() { return activityName; }
  public void setActivityName(String activityName) { this.activityName = activityName; }
  public boolean isCheck() { return check; }
  public void setCheck(boolean check) { this.check = check; }
}
