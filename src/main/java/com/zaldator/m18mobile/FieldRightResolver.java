/*
 * Holds the state that the leave screens of one activity share: setters fill it after each server
 * load, and the calendar reads it. The holiday lists and the per-day leave map build up across
 * loads of different spans, skipping repeated days, and nothing here clears them. The span
 * computed for a day becomes the cached range, which callers can read or replace.
 */
package com.zaldator.m18mobile;

import com.asiabasehk.mcalendarview.CalendarDay;
import com.zaldator.m18base.model.FieldRight;
import com.zaldator.m18leaveessp.model.CalendarRange;
import com.zaldator.m18leaveessp.model.DayRangeDetail;
import com.zaldator.m18leaveessp.model.EmployeeLeaveInfo;
import com.zaldator.m18leaveessp.model.HKMLSetup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the leave screens of one activity share: the field rights, the HK maternity setup, the
 * employee's leave rules, and the holidays and leave of the loaded span of days.
 */
public class FieldRightResolver extends EmptyViewModel {
    /**
     * Rights by table name, then by field name; setFieldRights replaces the whole map and does not
     * merge.
     */
    private Map<String, Map<String, FieldRight>> fieldRights = new HashMap<>();
    private HKMLSetup hkmlSetup;
    private EmployeeLeaveInfo employeeLeaveInfo;
    /**
     * The last span computed or set; each getCalendarRange call overwrites it.
     */
    private CalendarRange cachedRange;
    private boolean attendanceRefreshed;
    private final List<CalendarDay> empHolidays = new ArrayList<>();
    private final List<CalendarDay> rosterHolidays = new ArrayList<>();
    private final List<CalendarDay> pubHolidays = new ArrayList<>();
    private final Map<CalendarDay, DayRangeDetail> dayRanges = new HashMap<>();

    /** A field without a right of its own is NORMAL. */
    public FieldRight getFieldRight(String table, String field) {
        Map<String, FieldRight> rights = fieldRights.get(table);
        FieldRight right = rights == null ? null : rights.get(field);
        return right == null ? FieldRight.NORMAL : right;
    }

    public void setFieldRights(Map<String, Map<String, FieldRight>> fieldRights) {
        this.fieldRights = fieldRights;
    }

    public HKMLSetup getHkmlSetup() {
        return hkmlSetup;
    }

    public void setHkmlSetup(HKMLSetup hkmlSetup) {
        this.hkmlSetup = hkmlSetup;
    }

    public EmployeeLeaveInfo getEmployeeLeaveInfo() {
        return employeeLeaveInfo;
    }

    public void setEmployeeLeaveInfo(EmployeeLeaveInfo employeeLeaveInfo) {
        this.employeeLeaveInfo = employeeLeaveInfo;
    }

    /** The span loaded around a day: from the 1st of six months before to the end of five months after; it becomes the cached span. */
    public CalendarRange getCalendarRange(Calendar day) {
        // The clones leave the caller's Calendar untouched.
        Calendar from = (Calendar) day.clone();
        from.add(Calendar.MONTH, -6);
        from.set(Calendar.DAY_OF_MONTH, 1);
        Calendar to = (Calendar) day.clone();
        to.add(Calendar.MONTH, 6);
        // Day 0 rolls back to the last day of the month before, so a day in month M gives a span
        // from the 1st of M-6 to the last day of M+5.
        to.set(Calendar.DAY_OF_MONTH, 0);
        cachedRange = new CalendarRange();
        cachedRange.setRangeFrom(CalendarDay.c(from));
        cachedRange.setRangeTo(CalendarDay.c(to));
        return cachedRange;
    }

    public CalendarRange getCachedRange() {
        return cachedRange;
    }

    public void setCachedRange(CalendarRange cachedRange) {
        this.cachedRange = cachedRange;
    }

    public boolean isAttendanceRefreshed() {
        return attendanceRefreshed;
    }

    public void setAttendanceRefreshed(boolean attendanceRefreshed) {
        this.attendanceRefreshed = attendanceRefreshed;
    }

    public void setEmpHolidays(List<CalendarDay> days) {
        addAll(empHolidays, days);
    }

    public void setRosterHolidays(List<CalendarDay> days) {
        addAll(rosterHolidays, days);
    }

    public void setPubHolidays(List<CalendarDay> days) {
        addAll(pubHolidays, days);
    }

    /** Loads add to what earlier loads of other spans brought. */
    private static void addAll(List<CalendarDay> list, List<CalendarDay> days) {
        for (CalendarDay day : days) {
            // Days already present by equals are skipped, so reloading an overlapping span adds
            // each day once.
            if (!list.contains(day)) list.add(day);
        }
    }

    public void setDayRanges(List<DayRangeDetail> details) {
        for (DayRangeDetail detail : details) {
            // Keyed by the detail's parsed day, so a later load for the same day replaces the
            // earlier detail.
            dayRanges.put(DateFormatter.parseDay(detail.getDate(), "yyyy-MM-dd"), detail);
        }
    }

    /** The days off: the employee's holidays and the roster's rest days. */
    public List<CalendarDay> getWorkdayMarks() {
        // A fresh list: the employee's holidays first, then any roster rest days not yet listed;
        // changing it leaves the stored lists alone.
        List<CalendarDay> days = new ArrayList<>(empHolidays);
        addAll(days, rosterHolidays);
        return days;
    }

    /** The public holidays, as a list. */
    public List<CalendarDay> getLeaveDays() {
        // The held list itself, not a copy, so a caller's changes change the stored holidays.
        return pubHolidays;
    }

    /** The public holidays, as the keys of a map. */
    public Map<CalendarDay, List<DayRangeDetail.OrderInfo>> getPublicHolidayInfo() {
        Map<CalendarDay, List<DayRangeDetail.OrderInfo>> map = new HashMap<>();
        // Each day maps to an empty, unmodifiable list; only the keys carry meaning.
        for (CalendarDay day : pubHolidays) map.put(day, Collections.emptyList());
        return map;
    }

    /** Approved leave by day. */
    public Map<CalendarDay, List<DayRangeDetail.OrderInfo>> getOrderInfoMap() {
        Map<CalendarDay, List<DayRangeDetail.OrderInfo>> map = new HashMap<>();
        for (Map.Entry<CalendarDay, DayRangeDetail> e : dayRanges.entrySet()) {
            // A day without approved leave gets no entry; each value is the detail's own list.
            if (!CollectionUtils.isEmpty(e.getValue().getAppLeave())) map.put(e.getKey(), e.getValue().getAppLeave());
        }
        return map;
    }

    /** Leave applied for and not approved yet, by day. */
    public Map<CalendarDay, List<DayRangeDetail.OrderInfo>> getRosterInfoMap() {
        Map<CalendarDay, List<DayRangeDetail.OrderInfo>> map = new HashMap<>();
        for (Map.Entry<CalendarDay, DayRangeDetail> e : dayRanges.entrySet()) {
            if (!CollectionUtils.isEmpty(e.getValue().getNonAppLeave())) map.put(e.getKey(), e.getValue().getNonAppLeave());
        }
        return map;
    }

    /** The day's leave, or null when it has none. */
    public DayRangeDetail getDayDetail(CalendarDay day) {
        // A day outside the loaded spans also gives null.
        return dayRanges.get(day);
    }

    /** The data the leave rules work on: this model. */
    public FieldRightResolver getDataModel() {
        // Returns this object, so changes made through it show on every screen that shares it.
        return this;
    }
}
