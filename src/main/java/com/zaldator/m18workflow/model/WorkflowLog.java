/*
 * Plain bean for one timeline entry: the acting user, the action and the activity as text, the
 * comment and the time. logTime is kept as the text it was given, and nothing here parses it.
 */
package com.zaldator.m18workflow.model;

/** One entry of a record's timeline. */
public class WorkflowLog {
  /**
   * The actor as a full User rather than a name, so the code and desc are both at hand; null until
   * set.
   */
  private User user;
  private String action;
  private String activityName;
  private String comment;
  private String logTime;

  public User getUser() { return user; }
  public void setUser(User user) { this.user = user; }
  public String getAction() { return action; }
  public void setAction(String action) { this.action = action; }
  public String getActivityName() { return activityName; }
  public void setActivityName(String activityName) { this.activityName = activityName; }
  public String getComment() { return comment; }
  public void setComment(String comment) { this.comment = comment; }
  public String getLogTime() { return logTime; }
  public void setLogTime(String logTime) { this.logTime = logTime; }
}
