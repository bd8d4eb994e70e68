/*
 * Extends BaseView2, so implementations also receive its calls. Only hasShiftOn returns a result;
 * every other method is void.
 */
package com.zaldator.m18mobile;

import com.asiabasehk.mcalendarview.CalendarDay;
import com.zaldator.m18leaveessp.model.AttRegula;

import java.util.List;

/** The presenter of my attendance calendar: access, a month's shifts, a day's results, the regula filter. */
public interface CalendarPresenter extends BaseView2 {
    void checkAccess();

    boolean hasShiftOn(CalendarDay calendarDay);

    void openRegulaList();

    void showDayAttendance(CalendarDay day);

    void loadCurrentMonth();

    /**
     * attRegulaIds carries the chosen ids as a single string, alongside the regula list they were
     * chosen from.
     */
    void setRegulaData(String attRegulaIds, List<AttRegula> regulaList);

    void onDateSelected(CalendarDay calDay);
}
