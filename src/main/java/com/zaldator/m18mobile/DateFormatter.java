package com.zaldator.m18mobile;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates as text. */
public class DateFormatter {
    /** A time in milliseconds in that pattern, e.g. "yyyy-MM-dd". */
    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(millis));
    }
}
