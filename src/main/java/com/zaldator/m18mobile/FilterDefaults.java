/*
 * Shared starting values for filters: numeric input mode and the ALL filter type.
 */
package com.zaldator.m18mobile;

public class FilterDefaults {

    public static final InputMode defaultInputType = InputMode.Numeric;

    public static final FilterType defaultFilter = FilterType.ALL;
}
