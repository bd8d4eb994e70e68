/*
 * Holds a from and to CalendarDay pair as a plain bean; both stay null until set, and nothing here
 * checks that rangeFrom comes before rangeTo.
 */
package com.zaldator.m18leaveessp.model;

import com.asiabasehk.mcalendarview.CalendarDay;

/** The span of days whose holidays and leave are loaded. */
public class CalendarRange {
    private CalendarDay rangeFrom;
    private CalendarDay rangeTo;

    public CalendarDay getRangeFrom() {
        return rangeFrom;
    }

    public void setRangeFrom(CalendarDay rangeFrom) {
        this.rangeFrom = rangeFrom;
    }

    public CalendarDay getRangeTo() {
        return rangeTo;
    }

    public void setRangeTo(CalendarDay rangeTo) {
        this.rangeTo = rangeTo;
    }

}
