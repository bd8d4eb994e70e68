/*
 * Three values that tell a time field which parts it lets the user pick.
 */
package com.zaldator.m18mobile;

/** What a time field picks: a date, a time of day, or both. */
public enum TimeType {
    YEAR_MONTH_DAY, HOUR_MIN_SECOND, ALL
}
