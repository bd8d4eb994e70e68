/*
 * Steps a calendar one day at a time from start's day to end's, parsing both by "yyyy-MM-dd" so
 * any time after the date is ignored; an end before the start gives an empty list.
 */
package com.zaldator.m18mobile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The days ("yyyy-MM-dd") from one time's day to another's, both included. */
public class DateRangeUtils {
  public static List<String> listDates(String start, String end) {
    List<String> dates = new ArrayList<>();
    Calendar day = DateFormatter.parseCalendar(start, "yyyy-MM-dd");
    Calendar last = DateFormatter.parseCalendar(end, "yyyy-MM-dd");
    while (!day.after(last)) {
      dates.add(DateFormatter.formatCalendar(day, "yyyy-MM-dd"));
      day.add(Calendar.DAY_OF_MONTH, 1);
    }
    return dates;
  }
}
