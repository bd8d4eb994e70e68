/*
 * Holds one push payload as it is mapped from the server. type names the kind, and wfInsId,
 * noticeId or alertId point at the record for that kind. title and message are the shown text, and
 * badge is a count.
 */
package com.zaldator.m18push.model;

/** A push as the server sends it: its kind (workflow, notice, sysAlert), the record it points at, and the text shown. */
public class PushMessage {
  private String type;
  /**
   * The ids are primitive longs, so an id missing from the payload reads as 0, not null.
   */
  private long wfInsId;
  private long noticeId;
  private long alertId;
  private String title;
  private String message;
  private int badge;

  public String getType() { return type; }
  public void setType(String type) { this.type = type; }
  public long getWfInsId() { return wfInsId; }
  public void setWfInsId(long wfInsId) { this.wfInsId = wfInsId; }
  public long getNoticeId() { return noticeId; }
  public void setNoticeId(long noticeId) { this.noticeId = noticeId; }
  public long getAlertId() { return alertId; }
  public void setAlertId(long alertId) { this.alertId = alertId; }
  public String getTitle() { return title; }
  public void setTitle(String title) { this.title = title; }
  public String getMessage() { return message; }
  public void setMessage(String message) { this.message = message; }
  public int getBadge() { return badge; }
  public void setBadge(int badge) { this.badge = badge; }
}
