/*
 * A mutable holder with a getter and setter per field and no checks, so any field may be null
 * until set. Nothing ties the start and end values together.
 */
package com.zaldator.m18schedule.model;

import com.zaldator.m18base.model.Entity;

/**
 * What a new event starts with: the dates and attendees the caller gives, and the server's new
 * record with its default times and time zones.
 */
public class EventDefaultData {
  private String defaultStartDate;
  private String defaultEndDate;
  /**
   * The setter keeps the very array it is given, and the getter hands that same array back. A
   * caller that changes its elements changes what this holder reports.
   */
  private long[] defaultAttIds;
  private Entity defaultEventEntity;
  /**
   * Start and end each carry their own zone string, so the two may be in different zones; nothing
   * here converts between them.
   */
  private String defaultSdTimeZone;
  private String defaultEdTimeZone;
  private String defaultStartTime;
  private String defaultEndTime;

  public String getDefaultStartDate() { return defaultStartDate; }
  public void setDefaultStartDate(String defaultStartDate) { this.defaultStartDate = defaultStartDate; }
  public String getDefaultEndDate() { return defaultEndDate; }
  public void setDefaultEndDate(String defaultEndDate) { this.defaultEndDate = defaultEndDate; }
  public long[] getDefaultAttIds() { return defaultAttIds; }
  public void setDefaultAttIds(long[] defaultAttIds) { this.defaultAttIds = defaultAttIds; }
  public Entity getDefaultEventEntity() { return defaultEventEntity; }
  public void setDefaultEventEntity(Entity defaultEventEntity) { this.defaultEventEntity = defaultEventEntity; }
  public String getDefaultSdTimeZone() { return defaultSdTimeZone; }
  public void setDefaultSdTimeZone(String defaultSdTimeZone) { this.defaultSdTimeZone = defaultSdTimeZone; }
  public String getDefaultEdTimeZone() { return defaultEdTimeZone; }
  public void setDefaultEdTimeZone(String defaultEdTimeZone) { this.defaultEdTimeZone = defaultEdTimeZone; }
  public String getDefaultStartTime() { return defaultStartTime; }
  public void setDefaultStartTime(String defaultStartTime) { this.defaultStartTime = defaultStartTime; }
  public String getDefaultEndTime() { return defaultEndTime; }
  public void setDefaultEndTime(String defaultEndTime) { this.defaultEndTime = defaultEndTime; }
}
