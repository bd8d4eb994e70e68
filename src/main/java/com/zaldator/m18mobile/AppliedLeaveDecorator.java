/*
 * A calendar day decorator that accepts a day only when it is a key of the map set last. It then
 * gives every such day the same colour resource and label text, whatever the day.
 */
package com.zaldator.m18mobile;

import com.asiabasehk.mcalendarview.CalendarDay;
import com.zaldator.m18leaveessp.R;
import com.zaldator.m18leaveessp.model.DayRangeDetail;

import java.util.List;
import java.util.Map;

/** Marks the leave applied for and not approved yet: in orange, labelled. */
public class AppliedLeaveDecorator implements DayDecorator {
    private Map<CalendarDay, List<DayRangeDetail.OrderInfo>> appliedLeaves;

    public void setAppliedLeaves(Map<CalendarDay, List<DayRangeDetail.OrderInfo>> appliedLeaves) {
        this.appliedLeaves = appliedLeaves;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Before setAppliedLeaves runs, or after it is given null, no day is decorated.
        return appliedLeaves != null && appliedLeaves.containsKey(day);
    }

    @Override
    public void decorate(com.asiabasehk.mcalendarview.c view) {
        view.x(R.color.m18leaveessp_applied_leave);
        view.s(ResourceManager.getString(R.string.m18leaveessp_day_with_applied_leave));
    }
}
