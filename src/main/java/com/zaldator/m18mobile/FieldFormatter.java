package com.zaldator.m18mobile;

/** Display forms of field values. */
public class FieldFormatter {
    /** A censored value: the same number of asterisks, so that the text itself is not shown. */
    public static String mask(String value) {
        return value == null ? "" : value.replaceAll(".", "*");
    }

    /** 1234.5 with 2 places gives "1,234.50". */
    public static String format(double value, int decimals) {
        return String.format(java.util.Locale.ENGLISH, "%,." + decimals + "f", value);
    }
}
