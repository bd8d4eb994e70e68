package com.zaldator.m18mobile;

/**
 * Fixed day names, looked up by day numbers {@code 1..7} inclusive.
 */
public class WeekdayNames implements DayNameProvider {

    public final CharSequence[] dayNames;

    /**
     * @param dayNames the day names, must have 7 elements.
     */
    public WeekdayNames(CharSequence[] dayNames) {
        if (dayNames == null) {
            throw new IllegalArgumentException("Cannot be null");
        }
        if (dayNames.length != 7) {
            throw new IllegalArgumentException("Array must contain exactly 7 elements");
        }
        // The array is kept without copying, so later changes by the caller show through here.
        this.dayNames = dayNames;
    }

    @Override
    public CharSequence getDayName(int day) {
        // Day numbers start at 1, so day 1 reads index 0; a day outside 1..7 throws
        // ArrayIndexOutOfBoundsException.
        return dayNames[day - 1];
    }
}
