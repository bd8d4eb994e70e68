package com.zaldator.m18mobile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Dates to text and back, by a SimpleDateFormat pattern. Text that does not parse is an error. */
public class DateFormatter {
    public static String formatCalendar(Calendar calendar, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(calendar.getTime());
    }

    public static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.ROOT).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /** A time in milliseconds in that pattern, e.g. "yyyy-MM-dd". */
    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(millis));
    }

    /** Now, by the pattern. */
    public static String format(String pattern) {
        return formatCalendar(Calendar.getInstance(), pattern);
    }

    public static String formatNow(String pattern) {
        return format(pattern);
    }
}
