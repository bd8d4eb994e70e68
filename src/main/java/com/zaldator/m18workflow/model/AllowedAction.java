/*
 * Plain bean holding what one activity of a workflow permits, filled through its setters and read
 * through its getters. Every show flag starts false, so a flag that is never set keeps its action
 * hidden. The two maps are LinkedHashMaps, so iterating them returns entries in the order they
 * were put, and lists built from them keep that order.
 */
package com.zaldator.m18workflow.model;

import java.util.LinkedHashMap;

/** What the server lets the user do on one activity of a workflow. */
public class AllowedAction {
  /**
   * The id and the key are separate values: AddApproverAction and AssignApproverAction take an
   * activity id, while AddCommentAction takes an activity key.
   */
  private String activityId;
  private String activityKey;
  private String activityName;
  /**
   * Every flag from here to showAddAttachment starts false, and only its setter can turn it on.
   */
  private boolean showPass;
  private boolean showReject;
  private boolean showReverseToCreator;
  private boolean showReverseToHere;
  private boolean showAddApprover;
  private boolean showAssignApprover;
  private boolean showComment;
  /**
   * Kept apart from showComment, so commenting can be allowed without inviting others;
   * AddCommentAction takes the same flag in its constructor.
   */
  private boolean showInviteComment;
  private boolean showAddAttachment;
  /**
   * Key-to-label pairs of the extra actions, null until set; this shape matches ActionDetailItem's
   * key and value.
   */
  private LinkedHashMap<String, String> extendAction;
  /**
   * Same shape as extendAction and likewise null until set.
   */
  private LinkedHashMap<String, String> previousActivity;

  public String getActivityId() { return activityId; }
  public void setActivityId(String activityId) { this.activityId = activityId; }
  public String getActivityKey() { return activityKey; }
  public void setActivityKey(String activityKey) { this.activityKey = activityKey; }
  public String getActivityName() { return activityName; }
  public void setActivityName(String activityName) { this.activityName = activityName; }
  public boolean isShowPass() { return showPass; }
  public void setShowPass(boolean showPass) { this.showPass = showPass; }
  public boolean isShowReject() { return showReject; }
  public void setShowReject(boolean showReject) { this.showReject = showReject; }
  public boolean isShowReverseToCreator() { return showReverseToCreator; }
  public void setShowReverseToCreator(boolean value) { this.showReverseToCreator = value; }
  public boolean isShowReverseToHere() { return showReverseToHere; }
  public void setShowReverseToHere(boolean showReverseToHere) { this.showReverseToHere = showReverseToHere; }
  public boolean isShowAddApprover() { return showAddApprover; }
  public void setShowAddApprover(boolean showAddApprover) { this.showAddApprover = showAddApprover; }
  public boolean isShowAssignApprover() { return showAssignApprover; }
  public void setShowAssignApprover(boolean showAssignApprover) { this.showAssignApprover = showAssignApprover; }
  public boolean isShowComment() { return showComment; }
  public void setShowComment(boolean showComment) { this.showComment = showComment; }
  public boolean isShowInviteComment() { return showInviteComment; }
  public void setShowInviteComment(boolean showInviteComment) { this.showInviteComment = showInviteComment; }
  public boolean isShowAddAttachment() { return showAddAttachment; }
  public void setShowAddAttachment(boolean showAddAttachment) { this.showAddAttachment = showAddAttachment; }
  public LinkedHashMap<String, String> getExtendAction() { return extendAction; }
  public void setExtendAction(LinkedHashMap<String, String> extendAction) { this.extendAction = extendAction; }
  public LinkedHashMap<String, String> getPreviousActivity() { return previousActivity; }
  public void setPreviousActivity(LinkedHashMap<String, String> previousActivity) { this.previousActivity = previousActivity; }
}
