/*
 * Alert as fastjson parses it from the pushed "data" or a list.
 */
package com.zaldator.m18common.model;

/** One alert of the user, as the server lists it (created at epoch milliseconds); mobileRead 1 once read. */
public class Alert {
  private long alertId;
  private String title;
  private long createDate;
  private String url;
  /**
   * Only the exact value 0 counts as unread; any other value reads as read.
   */
  private int mobileRead;

  public long getAlertId() {
    return alertId;
  }

  public void setAlertId(long alertId) {
    this.alertId = alertId;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public long getCreateDate() {
    return createDate;
  }

  public void setCreateDate(long createDate) {
    this.createDate = createDate;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public int getMobileRead() {
    return mobileRead;
  }

  public void setMobileRead(int mobileRead) {
    this.mobileRead = mobileRead;
  }

  /**
   * An alert that never had mobileRead set keeps the int default of 0, so it counts as unread.
   */
  public boolean isUnread() {
    return mobileRead == 0;
  }
}
