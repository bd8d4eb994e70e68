/*
 * Builds a comment request: the ids and the invite flag are fixed at construction, while the text
 * and the invited users are filled in as the user edits.
 */
package com.zaldator.m18workflow.model;

import java.util.ArrayList;
import java.util.List;

/** A comment on an activity, with the users invited to comment too. */
public class AddCommentAction {
  private final long wfId;
  private final String activityKey;
  private final long lastApproverId;
  /**
   * Set only in the constructor and read back through isShowInviteComment.
   */
  private final boolean showInviteComment;
  /**
   * Null until setComment is called.
   */
  private String comment;
  /**
   * Starts empty and is never replaced; getCommentUsers returns this same list for callers to add
   * to.
   */
  private final List<User> commentUsers = new ArrayList<>();

  public AddCommentAction(long wfId, String activityKey, long lastApproverId, boolean showInviteComment) {
    this.wfId = wfId;
    this.activityKey = activityKey;
    this.lastApproverId = lastApproverId;
    this.showInviteComment = showInviteComment;
  }

  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public List<User> getCommentUsers() {
    return commentUsers;
  }

  public boolean isShowInviteComment() {
    return showInviteComment;
  }

  public String getActivityKey() {
    return activityKey;
  }

  public long getLastUserId() {
    return lastApproverId;
  }
}
