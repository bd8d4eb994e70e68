package com.zaldator.m18common.model;

import java.util.Date;

/** One alert of the user, as the server lists it; mobileRead 1 once it has been read. */
public class Alert {
  private long alertId;
  private String title;
  private Date createDate;
  private String url;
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

  public Date getCreateDate() {
    return createDate;
  }

  public void setCreateDate(Date createDate) {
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

  public boolean isUnread() {
    return mobileRead == 0;
  }
}
