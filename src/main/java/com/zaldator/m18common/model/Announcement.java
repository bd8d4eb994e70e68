/*
 * Announcement as parsed from a push or a list. Rows and the detail screen show its fields as they
 * are given.
 */
package com.zaldator.m18common.model;

/** One published announcement, as the server lists it; mobileRead 1 once the user has read it. */
public class Announcement {
  private long id;
  private String code;
  private String title;
  /**
   * publishTime is kept as text and shown in rows exactly as received.
   */
  private String publishTime;
  private String url;
  /**
   * The colour must be a string Color.parseColor accepts, such as "#FF0000", whenever it is
   * non-empty.
   */
  private String color;
  private int mobileRead;

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getPublishTime() {
    return publishTime;
  }

  public void setPublishTime(String publishTime) {
    this.publishTime = publishTime;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getColor() {
    return color;
  }

  public void setColor(String color) {
    this.color = color;
  }

  public int getMobileRead() {
    return mobileRead;
  }

  public void setMobileRead(int mobileRead) {
    this.mobileRead = mobileRead;
  }

  /**
   * Only 0 is unread, and a missing mobileRead parses as 0.
   */
  public boolean isUnread() {
    return mobileRead == 0;
  }
}
