/*
 * Decorates calendar days found in the holiday list by passing a holiday style resource and the
 * legal-holiday string to the day view.
 */
package com.zaldator.m18mobile;

import com.asiabasehk.mcalendarview.CalendarDay;
import com.zaldator.m18leaveessp.R;

import java.util.List;

public class HolidayDecorator implements DayDecorator {

    public List<CalendarDay> holidays;

    public void setHolidays(List<CalendarDay> holidays) {
        this.holidays = holidays;
    }

    @Override
    public void decorate(com.asiabasehk.mcalendarview.c view) {
        view.t(R.style.m18leaveessp_hold_day_style);
        view.s(ResourceManager.getString(R.string.m18leaveessp_legal_holiday));
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // With no list set, no day is decorated; matching relies on CalendarDay equality.
        return holidays != null && holidays.contains(day);
    }
}
