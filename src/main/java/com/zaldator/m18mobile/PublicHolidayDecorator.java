/*
 * Marks a calendar day when the holiday map has that day as a key, and decorate hands the holiday
 * color resource to the day's view. The setter replaces the whole map, and no day is marked while
 * the map is null.
 */
package com.zaldator.m18mobile;

import com.asiabasehk.mcalendarview.CalendarDay;
import com.zaldator.m18leaveessp.R;
import com.zaldator.m18leaveessp.model.DayRangeDetail;

import java.util.List;
import java.util.Map;

/** Marks the public holidays: in red. */
public class PublicHolidayDecorator implements DayDecorator {
    private Map<CalendarDay, List<DayRangeDetail.OrderInfo>> publicHolidays;

    public void setPublicHolidays(Map<CalendarDay, List<DayRangeDetail.OrderInfo>> publicHolidays) {
        this.publicHolidays = publicHolidays;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return publicHolidays != null && publicHolidays.containsKey(day);
    }

    @Override
    public void decorate(com.asiabasehk.mcalendarview.c view) {
        view.x(R.color.m18leaveessp_public_holiday);
    }
}
