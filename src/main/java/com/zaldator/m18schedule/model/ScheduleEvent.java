/*
 * A plain bean with a getter and setter per field and no logic of its own. The same instant is
 * carried in several forms: the UTC strings as received, the zones they were entered in, and
 * further start/end pairs that other code fills. Nothing here keeps those forms in step, so
 * setting one never updates another.
 */
package com.zaldator.m18schedule.model;

/**
 * One event of a schedule as the server lists it: times in UTC ("yyyy-MM-dd HH:mm:ss") with the
 * zones they were entered in; the presenter fills the converted times.
 */
public class ScheduleEvent {
  /**
   * A primitive long, so an event never given an id reports 0.
   */
  private long id;
  private String code;
  private String desc;
  private String color;
  private String typeCode;
  private String hcmEventTypeCode;
  /**
   * The UTC times are strings, not parsed dates. In the zero-padded year-to-second form, comparing
   * two of them as text gives the same order as comparing the times.
   */
  private String startDateUTC;
  private String endDateUTC;
  private String sdTimeZone;
  private String edTimeZone;
  /**
   * The Beijing and DefaultZone pairs start null and hold whatever text a caller sets, so a reader
   * should check for null before using them.
   */
  private String startDateUTCBeijing;
  private String endDateUTCBeijing;
  private String startDateDefaultZone;
  private String endDateDefaultZone;
  private String startDate;
  private String endDate;

  public long getId() { return id; }
  public void setId(long id) { this.id = id; }
  public String getCode() { return code; }
  public void setCode(String code) { this.code = code; }
  public String getDesc() { return desc; }
  public void setDesc(String desc) { this.desc = desc; }
  public String getColor() { return color; }
  public void setColor(String color) { this.color = color; }
  public String getTypeCode() { return typeCode; }
  public void setTypeCode(String typeCode) { this.typeCode = typeCode; }
  public String getHcmEventTypeCode() { return hcmEventTypeCode; }
  public void setHcmEventTypeCode(String hcmEventTypeCode) { this.hcmEventTypeCode = hcmEventTypeCode; }
  public String getStartDateUTC() { return startDateUTC; }
  public void setStartDateUTC(String startDateUTC) { this.startDateUTC = startDateUTC; }
  public String getEndDateUTC() { return endDateUTC; }
  public void setEndDateUTC(String endDateUTC) { this.endDateUTC = endDateUTC; }
  public String getSdTimeZone() { return sdTimeZone; }
  public void setSdTimeZone(String sdTimeZone) { this.sdTimeZone = sdTimeZone; }
  public String getEdTimeZone() { return edTimeZone; }
  public void setEdTimeZone(String edTimeZone) { this.edTimeZone = edTimeZone; }
  public String getStartDateUTCBeijing() { return startDateUTCBeijing; }
  public void setStartDateUTCBeijing(String startDateUTCBeijing) { this.startDateUTCBeijing = startDateUTCBeijing; }
  public String getEndDateUTCBeijing() { return endDateUTCBeijing; }
  public void setEndDateUTCBeijing(String endDateUTCBeijing) { this.endDateUTCBeijing = endDateUTCBeijing; }
  public String getStartDateDefaultZone() { return startDateDefaultZone; }
  public void setStartDateDefaultZone(String startDateDefaultZone) { this.startDateDefaultZone = startDateDefaultZone; }
  public String getEndDateDefaultZone() { return endDateDefaultZone; }
  public void setEndDateDefaultZone(String endDateDefaultZone) { this.endDateDefaultZone = endDateDefaultZone; }
  public String getStartDate() { return startDate; }
  public void setStartDate(String startDate) { this.startDate = startDate; }
  public String getEndDate() { return endDate; }
  public void setEndDate(String endDate) { this.endDate = endDate; }
}
