/*
 * Declares the calls the manager's calendar screen makes on its presenter. The screen picks
 * employees and regulas, then loads the month so isShiftDay can answer for each day. A selected
 * day loads its attendance.
 */
package com.zaldator.m18mobile;

import com.asiabasehk.mcalendarview.CalendarDay;
import com.zaldator.m18leaveessp.model.AttRegula;

import java.util.List;

/** The presenter of the manager's attendance calendar: employees and regulas picked, a month's shifts, a day's results. */
public interface AttendancePresenter extends BaseView2 {
    void showEmployeeSearch();

    void onEmployeeEvent(FilterEvent event);

    String getSelectedEmployeeNames();

    void loadData();

    boolean isShiftDay(CalendarDay day);

    void showRegulaPicker();

    void loadAttendance(CalendarDay day);

    void refresh();

    void setFilter(String attRegulaIds, List<AttRegula> regulas);

    void onDateSelected(CalendarDay date);
}
