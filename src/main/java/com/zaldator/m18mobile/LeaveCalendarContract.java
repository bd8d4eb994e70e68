/*
 * The calendar screen asks the presenter for access and for the span's data, then queries it day
 * by day. Two holiday lists mark days, three maps keyed by day give leave, roster and
 * public-holiday orders, hasLeaveOn tests a single day, and getDayDetail returns that day's full
 * detail.
 */
package com.zaldator.m18mobile;

import com.asiabasehk.mcalendarview.CalendarDay;
import com.zaldator.m18leaveessp.model.DayRangeDetail;

import java.util.List;
import java.util.Map;

/** The leave enquiry calendar's presenter: access, the loaded span's holidays and leave, and each day's leave. */
public interface LeaveCalendarContract extends BaseView2 {
    void loadMyLeaveEnquiry();

    void loadAllData();

    void onMonthSelected(CalendarDay day);

    void onDaySelected(CalendarDay day);

    List<CalendarDay> getHolidays();

    List<CalendarDay> getPublicHolidays();

    Map<CalendarDay, List<DayRangeDetail.OrderInfo>> getLeaveOrders();

    Map<CalendarDay, List<DayRangeDetail.OrderInfo>> getRosterOrders();

    Map<CalendarDay, List<DayRangeDetail.OrderInfo>> getPublicHolidayOrders();

    boolean hasLeaveOn(CalendarDay day);

    DayRangeDetail getDayDetail(CalendarDay day);
}
