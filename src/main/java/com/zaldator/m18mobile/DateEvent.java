/*
 * Carries one date string, unchanged, from its poster to event receivers.
 */
package com.zaldator.m18mobile;

/** An event of that day ("yyyy-MM-dd") was deleted. */
public class DateEvent {
  private final String date;

  public DateEvent(String date) {
    this.date = date;
  }

  public String getDate() {
    return date;
  }
}
