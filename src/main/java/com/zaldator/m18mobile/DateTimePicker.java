/*
 * Opens the platform date dialog at the date of the given text and, when the user confirms, posts
 * the new date on the default EventBus; text that does not parse throws before any dialog appears.
 */
package com.zaldator.m18mobile;

import android.app.DatePickerDialog;
import android.content.Context;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;

/** Asks for a date, starting at the given "yyyy-MM-dd HH:mm:ss", and posts it as a DateSelectEvent. */
public class DateTimePicker {
  public static void show(Context context, String dateTime) {
    Calendar start = Calendar.getInstance();
    start.setTime(DateFormatter.parse(dateTime, "yyyy-MM-dd HH:mm:ss"));
    new DatePickerDialog(context, (picker, year, month, day) -> {
      // The clone keeps the starting time of day, so only the year, month and day change in the
      // posted text.
      Calendar picked = (Calendar) start.clone();
      picked.set(year, month, day);
      EventBus.getDefault().post(new DateSelectEvent(DateFormatter.formatCalendar(picked, "yyyy-MM-dd HH:mm:ss")));
    }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH)).show();
  }
}
