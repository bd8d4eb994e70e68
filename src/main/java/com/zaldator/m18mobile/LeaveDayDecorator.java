/*
 * Picks calendar days for a leave marking: a day qualifies only when it is a key in the map given
 * to setOrderInfoByDay. decorate hands the facade a green color resource and the approved-leave
 * string.
 */
package com.zaldator.m18mobile;

import com.asiabasehk.mcalendarview.CalendarDay;
import com.zaldator.m18leaveessp.R;
import com.zaldator.m18leaveessp.model.DayRangeDetail;

import java.util.List;
import java.util.Map;

public class LeaveDayDecorator implements DayDecorator {

    public Map<CalendarDay, List<DayRangeDetail.OrderInfo>> orderInfoByDay;

    public void setOrderInfoByDay(Map<CalendarDay, List<DayRangeDetail.OrderInfo>> orderInfoByDay) {
        this.orderInfoByDay = orderInfoByDay;
    }

    @Override
    public void decorate(com.asiabasehk.mcalendarview.c dayViewFacade) {
        dayViewFacade.x(R.color.green);
        dayViewFacade.s(ResourceManager.getString(R.string.m18leaveessp_day_with_apv_leave));
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Before any map is set, or after it is set to null, no day qualifies.
        return orderInfoByDay != null && orderInfoByDay.containsKey(day);
    }
}
