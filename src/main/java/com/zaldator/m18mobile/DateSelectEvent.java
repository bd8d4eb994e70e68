/*
 * Carries the picked date-time text from DateTimePicker to its event-bus subscribers.
 */
package com.zaldator.m18mobile;

/** The date and time the user picked for an upload, as "yyyy-MM-dd HH:mm:ss". */
public class DateSelectEvent {
  private final String date;

  public DateSelectEvent(String date) {
    this.date = date;
  }

  public String getDate() {
    return date;
  }
}
