/*
 * Formats a calendar day as its day-of-month number with no leading zero, so the 5th becomes "5",
 * in the locale read when the formatter is built.
 */
package com.zaldator.m18mobile;

import androidx.annotation.NonNull;

import com.asiabasehk.mcalendarview.CalendarDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DayNumberFormatter implements DayFormatter {
    public final DateFormat dateFormat = new SimpleDateFormat("d", LocaleManager.getLocale());

    @NonNull
    @Override
    public String formatDay(@NonNull CalendarDay calendarDay) {
        return dateFormat.format(calendarDay.f());
    }
}
