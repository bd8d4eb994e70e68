/*
 * Greys calendar days found in the marked list: shouldDecorate picks the days, and decorate passes
 * the day-off colour resource to the view it is given.
 */
package com.zaldator.m18mobile;

import com.asiabasehk.mcalendarview.CalendarDay;
import com.zaldator.m18leaveessp.R;

import java.util.List;

/** Marks the days off (holidays, rest days): greyed. */
public class MarkedDateDecorator implements DayDecorator {
    private List<CalendarDay> markedDates;

    public void setMarkedDates(List<CalendarDay> markedDates) {
        this.markedDates = markedDates;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Until setMarkedDates is called, no day is marked, and matching relies on CalendarDay
        // equality.
        return markedDates != null && markedDates.contains(day);
    }

    @Override
    public void decorate(com.asiabasehk.mcalendarview.c view) {
        view.x(R.color.m18leaveessp_day_off);
    }
}
