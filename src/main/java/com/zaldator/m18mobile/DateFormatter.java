package com.zaldator.m18mobile;

import com.asiabasehk.mcalendarview.CalendarDay;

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

    public static String formatDay(CalendarDay day, String pattern) {
        return formatCalendar(day.e(), pattern);
    }

    public static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.ROOT).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public static CalendarDay parseDay(String text, String pattern) {
        return CalendarDay.d(parse(text, pattern));
    }

    public static Calendar parseCalendar(String text, String pattern) {
        return parseDay(text, pattern).e();
    }

    /** Today less that many months, e.g. for "yyyy-MM-dd". */
    public static String formatMonthsBefore(String pattern, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -months);
        return formatCalendar(calendar, pattern);
    }

    /** Today less that many days. */
    public static String formatDaysBefore(String pattern, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return formatCalendar(calendar, pattern);
    }

    /** Milliseconds since 1970 as text. */
    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(millis));
    }

    public static String formatNow(String pattern) {
        return format(System.currentTimeMillis(), pattern);
    }

    /** The first moment of the day's month. */
    public static String formatMonthStart(CalendarDay day, String pattern) {
        Calendar calendar = day.e();
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1, 0, 0, 0);
        return formatCalendar(calendar, pattern);
    }

    /** The last second of the day's month. */
    public static String formatMonthEnd(CalendarDay day, String pattern) {
        Calendar calendar = day.e();
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59);
        return formatCalendar(calendar, pattern);
    }
}
