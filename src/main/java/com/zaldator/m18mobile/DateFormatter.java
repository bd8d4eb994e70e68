/*
 * Turns Calendar, CalendarDay and millisecond values into text by a SimpleDateFormat pattern and
 * back, with a fresh formatter per call and the root locale, so digits and month names do not
 * follow the device language. Most methods lead to formatCalendar or parse; parse turns a
 * ParseException into IllegalArgumentException, so callers need not catch a checked exception. The
 * time-zone methods share convert, which reads text in one zone and writes the same pattern in
 * another.
 */
package com.zaldator.m18mobile;

import com.asiabasehk.mcalendarview.CalendarDay;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Dates to text and back, by a SimpleDateFormat pattern. Text that does not parse is an error. */
public class DateFormatter {
    /**
     * The calendar's own time zone is not used; the text shows its instant in the device's default
     * zone.
     */
    public static String formatCalendar(Calendar calendar, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(calendar.getTime());
    }

    public static String formatDay(CalendarDay day, String pattern) {
        return formatCalendar(day.e(), pattern);
    }

    public static Date parse(String text, String pattern) {
        try {
            // Parsing is lenient, as SimpleDateFormat is by default: a day of 30 in February or a
            // month of 13 rolls over into the next month or year instead of failing.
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

    /** The first moment of the day's month. */
    public static String formatMonthStart(CalendarDay day, String pattern) {
        Calendar calendar = day.e();
        // This set call leaves the milliseconds as they were; they show only if the pattern prints
        // them.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1, 0, 0, 0);
        return formatCalendar(calendar, pattern);
    }

    /** The last second of the day's month. */
    public static String formatMonthEnd(CalendarDay day, String pattern) {
        Calendar calendar = day.e();
        // getActualMaximum gives the month's real length, so a February in a leap year ends on the
        // 29th at 23:59:59.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59);
        return formatCalendar(calendar, pattern);
    }

    /** Today less that many months, e.g. for "yyyy-MM-dd". */
    public static String formatMonthsBefore(String pattern, int months) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add clamps the day when the target month is shorter: 31 March less one month
        // gives the last day of February.
        calendar.add(Calendar.MONTH, -months);
        return formatCalendar(calendar, pattern);
    }

    /** Today less that many days. */
    public static String formatDaysBefore(String pattern, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return formatCalendar(calendar, pattern);
    }

    /** A time in milliseconds in that pattern, e.g. "yyyy-MM-dd". */
    public static String format(long millis, String pattern) {
        // Formats in the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(millis));
    }

    /** Now, by the pattern. */
    public static String format(String pattern) {
        return formatCalendar(Calendar.getInstance(), pattern);
    }

    public static String formatNow(String pattern) {
        return format(pattern);
    }

    /** The millis of a local time; text may run on past the pattern ("2024-05-01 10:00" by "yyyy-MM-dd"). */
    public static long parseMillis(String text, String pattern) {
        return parse(text, pattern).getTime();
    }

    /** The first moment of that day's month, local time. */
    public static String formatRangeStart(CalendarDay day, String pattern) {
        Calendar calendar = day.e();
        // Only the day of month changes; the time of day stays as it was, so a day at 14:30 gives
        // the 1st at 14:30.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return formatCalendar(calendar, pattern);
    }

    /** The last second of that day's month, local time. */
    public static String formatRangeEnd(CalendarDay day, String pattern) {
        Calendar calendar = day.e();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        return formatCalendar(calendar, pattern);
    }

    /** A local time as the same pattern in UTC, as the server keeps times. */
    public static String reformat(String text, String pattern) {
        return convert(text, pattern, java.util.TimeZone.getDefault(), java.util.TimeZone.getTimeZone("UTC"));
    }

    /** A UTC time in that time zone ("Asia/Tokyo"). */
    public static String toTimeZone(String utc, String zoneId, String pattern) {
        return convert(utc, pattern, java.util.TimeZone.getTimeZone("UTC"), java.util.TimeZone.getTimeZone(zoneId));
    }

    public static String toBeijingTime(String utc, String pattern) {
        return toTimeZone(utc, "Asia/Shanghai", pattern);
    }

    public static String toDefaultZone(String utc, String pattern) {
        return toTimeZone(utc, java.util.TimeZone.getDefault().getID(), pattern);
    }

    /**
     * Parses with from's zone and formats with to's: 08:00 read in UTC+8 and written in UTC gives
     * 00:00 on the same day.
     */
    private static String convert(String text, String pattern, java.util.TimeZone from, java.util.TimeZone to) {
        SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.ROOT);
        in.setTimeZone(from);
        SimpleDateFormat out = new SimpleDateFormat(pattern, Locale.ROOT);
        out.setTimeZone(to);
        try {
            return out.format(in.parse(text));
        } catch (ParseException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
