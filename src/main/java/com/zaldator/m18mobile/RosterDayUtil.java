/*
 * Builds the list of yyyy-MM-dd texts between two dates, and checks that a text has that shape.
 */
package com.zaldator.m18mobile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The roster's days: the dates of a range, and whether a cell's title is a date. */
public class RosterDayUtil {
    private static final String PATTERN = "yyyy-MM-dd";

    /** Every date from start to end, both included; none when either is missing. */
    public static List<String> getDateList(String start, String end) {
        List<String> dates = new ArrayList<>();
        // If either bound fails the shape check, the result is an empty list rather than a parse
        // error.
        if (!isValidTitle(start) || !isValidTitle(end)) return dates;
        Calendar day = DateFormatter.parseCalendar(start, PATTERN);
        Calendar last = DateFormatter.parseCalendar(end, PATTERN);
        // Steps one day at a time until past the end. An end two days after the start gives three
        // entries; a start after the end gives none.
        while (!day.after(last)) {
            dates.add(DateFormatter.formatCalendar(day, PATTERN));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    public static boolean isValidTitle(String title) {
        // Checks digits and dashes only, so a month or day that cannot exist still passes.
        return title != null && title.matches("\\d{4}-\\d{2}-\\d{2}");
    }
}
