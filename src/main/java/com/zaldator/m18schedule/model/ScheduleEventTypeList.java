/*
 * A plain row holder; the setter takes an int and widens it to the long field, so ids beyond int
 * range can't be set through it.
 */
package com.zaldator.m18schedule.model;

/** A row of the event-type picker: its label and its position in the presenter's type list. */
public class ScheduleEventTypeList {
  private long id;
  private String code;

  public long getId() { return id; }
  public void setId(int id) { this.id = id; }
  public String getCode() { return code; }
  public void setCode(String code) { this.code = code; }
}
