package com.zaldator.m18mobile;

/** Display forms of field values. */
public class FieldFormatter {
    /** A censored value: the same number of asterisks, so that the text itself is not shown. */
    public static String mask(String value) {
        return value == null ? "" : value.replaceAll(".", "*");
    }
}
