/*
 * Stand-in for the calendar library com.asiabasehk.mcalendarview (not served): one day of the
 * calendar, month 0-based as in java.util.Calendar. Letters as the app calls them: b/c/d = from,
 * n = today, e = getCalendar, f = getDate, k = isAfter, l = isBefore.
 */
package com.asiabasehk.mcalendarview;

import java.util.Calendar;
import java.util.Date;

public final class CalendarDay {
  private final int year;
  private final int month;
  private final int day;

  private CalendarDay(int year, int month, int day) {
    this.year = year;
    this.month = month;
    this.day = day;
  }

  public static CalendarDay b(int year, int month, int day) {
    return new CalendarDay(year, month, day);
  }

  public static CalendarDay c(Calendar calendar) {
    return calendar == null ? null : b(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH));
  }

  public static CalendarDay d(Date date) {
    if (date == null) return null;
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    return c(calendar);
  }

  public static CalendarDay n() {
    return c(Calendar.getInstance());
  }

  public int getYear() {
    return year;
  }

  public int getMonth() {
    return month;
  }

  public int getDay() {
    return day;
  }

  /** A new Calendar at the start of this day. */
  public Calendar e() {
    Calendar calendar = Calendar.getInstance();
    calendar.clear();
    calendar.set(year, month, day);
    return calendar;
  }

  public Date f() {
    return e().getTime();
  }

  public boolean k(CalendarDay other) {
    return key() > other.key();
  }

  public boolean l(CalendarDay other) {
    return key() < other.key();
  }

  private int key() {
    return year * 10000 + month * 100 + day;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof CalendarDay && ((CalendarDay) o).key() == key();
  }

  @Override
  public int hashCode() {
    return key();
  }

  @Override
  public String toString() {
    return String.format(java.util.Locale.ROOT, "%04d-%02d-%02d", year, month + 1, day);
  }
}
