/*
 * Applies the application's rules as static steps that keep no state of their own. Header edits
 * (leave type, range, maternity rules) rebuild or retype the day lines, and line edits flow back
 * into the header's range and total through recalcFooters. Both save paths post
 * LeaveAppChangedEvent on the default EventBus. Dates are yyyy-MM-dd text, compared as strings and
 * converted through DateFormatter for arithmetic. Holiday and rest-day sets come from the
 * FieldRightResolver passed in.
 */
package com.zaldator.m18mobile;

import android.text.TextUtils;

import com.asiabasehk.mcalendarview.CalendarDay;
import com.zaldator.m18leaveessp.model.EmployeeLeaveInfo;
import com.zaldator.m18leaveessp.model.HKMLSetup;
import com.zaldator.m18leaveessp.model.HolidayExc;
import com.zaldator.m18leaveessp.model.LeaveApp;
import com.zaldator.m18leaveessp.model.LeaveAppFooter;
import com.zaldator.m18leaveessp.model.LeaveAppMain;
import com.zaldator.m18leaveessp.model.LeaveType;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The leave application's rules: a day line per leave day, the days a day counts (days off that
 * the exclusions name count 0), the header's range and total from its lines, and Hong Kong
 * maternity leave's fixed length around the expected confinement.
 */
public class LeaveAppHelper {
    /**
     * A fixed-width date pattern. recalcFooters compares dates as strings, and that ordering is
     * correct only in this form.
     */
    private static final String DAY = "yyyy-MM-dd";
    /**
     * Used when a line's unit is not hourly; for example, 4 hours make 0.5 day.
     */
    private static final double HOURS_PER_DAY = 8;

    /** A new application takes the employee's own exclusions. */
    public static void fillDefault(EmployeeLeaveInfo info, LeaveAppMain main) {
        // Without employee info, the header keeps whatever exclusions it already has.
        if (info == null) return;
        main.setExSat(info.getSaturday());
        main.setExSun(info.getSunday());
        main.setExHold(info.getHoliday());
        main.setExHoldType(info.getHolidayType());
        main.setExRest(info.getRestday());
    }

    /** The leave type goes to the header and every line, with the exclusions it sets; the lines' days follow. */
    public static void setLeaveType(FieldRightResolver model, LeaveApp order, LeaveType type) {
        LeaveAppMain main = order.getOrderMain();
        main.setLeaveType(type);
        main.setLeaveTypeId(type.getId());
        main.setLeaveTypeCode(type.getCode());
        main.setLeaveTypeDesc(type.getDesc());
        main.setLeaveTypeStDesc(type.getStDesc());
        main.setExpConfine(type.isExpConfine());
        // Without an entitlement type, the header keeps its previous entitlement id and unit.
        if (type.getEntitleType() != null) {
            main.setEntitleTypeId(type.getEntitleType().getId());
            main.setEntitleTypeUom(type.getEntitleType().getUom());
        }
        // Exclusions come from merging the employee's settings with the leave type's in
        // NetworkUtils; without employee info they are left unchanged.
        if (model.getEmployeeLeaveInfo() != null) {
            HolidayExc exc = NetworkUtils.mergeHolidayExc(model.getEmployeeLeaveInfo(), type);
            main.setExSat(exc.getSaturday());
            main.setExSun(exc.getSunday());
            main.setExHold(exc.getHoliday());
            main.setExHoldType(exc.getHolidayType());
            main.setExRest(exc.getExRest());
        }
        if (order.getOrderFooter() != null) {
            for (LeaveAppFooter footer : order.getOrderFooter()) {
                copyLeaveType(footer, main);
                // Lines with given times are recounted using the new type's rounding. Full-day
                // lines are recounted by whether their filing date is a day off. Am and pm lines
                // keep their days.
                if ("nil".equals(footer.getPeriod())) {
                    footer.setDays(calculateDays(model, footer, type.getAdhocRoundingcomb(), type.getAdhocRoundingnum()));
                } else if ("fullDay".equals(footer.getPeriod())) {
                    footer.setDays(isDayOff(model, main, DateFormatter.parseCalendar(footer.getFilingDate(), DAY)) ? 0 : 1);
                }
            }
        }
        // Runs last, so the header total sums the recounted lines.
        recalcFooters(order);
    }

    public static boolean isExpConfineRequired(LeaveAppMain main) {
        return main.isExpConfine();
    }

    /** A full-day line for that day, unless the day has one. */
    public static void addFooter(FieldRightResolver model, LeaveApp order, Calendar day) {
        String date = DateFormatter.formatCalendar(day, DAY);
        // The line list must exist here. A date that already has a line returns before
        // recalcFooters, so the header stays as it was.
        for (LeaveAppFooter footer : order.getOrderFooter()) {
            if (date.equals(footer.getFilingDate())) return;
        }
        order.getOrderFooter().add(findFooter(model, order.getOrderMain(), day));
        recalcFooters(order);
    }

    /** A new full-day line for that day under the header's leave type; a day off counts 0. */
    public static LeaveAppFooter findFooter(FieldRightResolver model, LeaveAppMain main, Calendar day) {
        String date = DateFormatter.formatCalendar(day, DAY);
        LeaveAppFooter footer = new LeaveAppFooter();
        copyLeaveType(footer, main);
        footer.setPeriod("fullDay");
        footer.setFilingDate(date);
        footer.setStartDate(date);
        footer.setEndDate(date);
        // Example: a Saturday, when the header's Saturday exclusion is exc, still gets a line, but
        // that line counts 0 days.
        footer.setDays(isDayOff(model, main, day) ? 0 : 1);
        return footer;
    }

    /** The header's leave type on a line. */
    private static void copyLeaveType(LeaveAppFooter footer, LeaveAppMain main) {
        footer.setLeaveType(main.getLeaveType());
        footer.setLeaveTypeId(main.getLeaveTypeId());
        footer.setLeaveTypeCode(main.getLeaveTypeCode());
        footer.setLeaveTypeDesc(main.getLeaveTypeDesc());
        footer.setLeaveTypeStDesc(main.getLeaveTypeStDesc());
        footer.setEntitleTypeUom(main.getEntitleTypeUom());
    }

    /** Whether the header's exclusions take that day out: a Saturday, Sunday, public holiday or day off set to "exc". */
    public static boolean isDayOff(FieldRightResolver model, LeaveAppMain main, Calendar day) {
        // The CalendarDay is built once for the two set lookups; the weekday tests use the
        // Calendar directly.
        CalendarDay calendarDay = CalendarDay.c(day);
        int weekday = day.get(Calendar.DAY_OF_WEEK);
        // An exclusion with any value other than exc keeps the day as a working day.
        return (weekday == Calendar.SATURDAY && "exc".equals(main.getExSat()))
                || (weekday == Calendar.SUNDAY && "exc".equals(main.getExSun()))
                || ("exc".equals(main.getExHold()) && model.getLeaveDays().contains(calendarDay))
                || ("exc".equals(main.getExRest()) && model.getWorkdayMarks().contains(calendarDay));
    }

    /** The header's range runs from the first line to the last, and its days are theirs added up. */
    public static void recalcFooters(LeaveApp order) {
        LeaveAppMain main = order.getOrderMain();
        String first = null;
        String last = null;
        double days = 0;
        for (LeaveAppFooter footer : order.getOrderFooter()) {
            String date = footer.getFilingDate();
            first = first == null || date.compareTo(first) < 0 ? date : first;
            last = last == null || date.compareTo(last) > 0 ? date : last;
            days += footer.getDays();
        }
        // With no lines, the range keeps its old ends, while days still reset to 0.
        if (first != null) {
            main.setDateFrom(first);
            main.setDateTo(last);
        }
        main.setDays(days);
    }

    /** Maternity leave: it ends its set length after it starts; the confinement date defaults to its set days after the start. */
    public static void applyDateRules(HKMLSetup setup, LeaveAppMain main) {
        if (TextUtils.isEmpty(main.getDateFrom())) return;
        // Example: a set length of 10 days puts the end 9 days after the start, so both ends are
        // counted.
        main.setDateTo(addDays(main.getDateFrom(), setup.getTotalDays() - 1));
        // An entered confinement date is kept; only an empty one is filled.
        if (TextUtils.isEmpty(main.getExpConfineDate())) {
            main.setExpConfineDate(addDays(main.getDateFrom(), setup.getDaysBeforeConfine()));
        }
    }

    public static void applyDayCounts(HKMLSetup setup, LeaveAppMain main) {
        // The total is the set length, not a count of working days.
        main.setDays(setup.getTotalDays());
    }

    /** With only a start: the end follows from the set length. */
    public static void applyDefaultDateFrom(HKMLSetup setup, LeaveAppMain main) {
        main.setDateTo(addDays(main.getDateFrom(), setup.getTotalDays() - 1));
    }

    /** With only an end: the start follows from the set length. */
    public static void applyDefaultDateTo(HKMLSetup setup, LeaveAppMain main) {
        // Example: a set length of 10 moves the start back 9 days, which mirrors
        // applyDefaultDateFrom.
        main.setDateFrom(addDays(main.getDateTo(), 1 - setup.getTotalDays()));
    }

    private static String addDays(String date, int days) {
        // Adding through Calendar rolls over month and year ends.
        Calendar calendar = DateFormatter.parseCalendar(date, DAY);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return DateFormatter.formatCalendar(calendar, DAY);
    }

    /** A line for every day of the header's range that the exclusions keep; lines already there stay. */
    public static void refreshFooters(FieldRightResolver model, LeaveApp order) {
        LeaveAppMain main = order.getOrderMain();
        List<LeaveAppFooter> footers = new ArrayList<>();
        Calendar day = DateFormatter.parseCalendar(main.getDateFrom(), DAY);
        Calendar end = DateFormatter.parseCalendar(main.getDateTo(), DAY);
        // Both ends are inclusive; the loop stops only once day is after end.
        for (; !day.after(end); day.add(Calendar.DAY_OF_MONTH, 1)) {
            String date = DateFormatter.formatCalendar(day, DAY);
            LeaveAppFooter kept = null;
            for (LeaveAppFooter footer : order.getOrderFooter()) {
                // When several lines share one date, the last one found is kept and the others are
                // dropped.
                if (date.equals(footer.getFilingDate())) kept = footer;
            }
            // An existing line is kept even on a day off, while a new line is added only for a
            // working day. Lines outside the range are dropped along with the old list.
            if (kept != null) footers.add(kept);
            else if (!isDayOff(model, main, day)) footers.add(findFooter(model, main, day));
        }
        order.setOrderFooter(footers);
        // Saved before recalcFooters, so an application with expected confinement keeps its set
        // total instead of the sum of its lines.
        double days = main.getDays();
        recalcFooters(order);
        if (isExpConfineRequired(main)) main.setDays(days);
    }

    /** The header was saved: its range's lines are made again and the form shows them. */
    public static void saveLeaveApp(FieldRightResolver model, LeaveApp leaveApp) {
        refreshFooters(model, leaveApp);
        EventBus.getDefault().post(new LeaveAppChangedEvent());
    }

    /** A day line was saved: the header follows its lines and the form shows them. */
    public static void saveLeaveApp(LeaveApp leaveApp) {
        // Unlike the header save, the lines are not rebuilt here; only the range and total follow
        // them.
        recalcFooters(leaveApp);
        EventBus.getDefault().post(new LeaveAppChangedEvent());
    }

    /** Granted leave is shown on an approved application only. */
    public static boolean isGrantEnabled(LeaveAppMain main) {
        return "Y".equals(main.getStatus());
    }

    /** A full day, a morning or an afternoon has no times; "nil" (given times) starts as a working day. */
    public static void applyPeriod(FieldRightResolver model, String period, LeaveAppFooter footer) {
        footer.setPeriod(period);
        if ("nil".equals(period)) {
            // Times already set survive a switch to nil; only empty times get the default.
            if (TextUtils.isEmpty(footer.getStartTime())) footer.setStartTime("09:00");
            if (TextUtils.isEmpty(footer.getEndTime())) footer.setEndTime("17:00");
        } else {
            footer.setStartTime(null);
            footer.setEndTime(null);
        }
    }

    /**
     * The days of a line with given times: its hours (in hours for an hourly entitlement, else
     * 8 to a day), rounded up, down or to the nearest multiple of the leave type's rounding.
     */
    public static double calculateDays(FieldRightResolver model, LeaveAppFooter footer, String comb, double num) {
        // A missing time counts as 0 days instead of failing to parse.
        if (TextUtils.isEmpty(footer.getStartTime()) || TextUtils.isEmpty(footer.getEndTime())) return 0;
        long start = DateFormatter.parse(footer.getStartDate() + " " + footer.getStartTime(), "yyyy-MM-dd HH:mm").getTime();
        long end = DateFormatter.parse(footer.getEndDate() + " " + footer.getEndTime(), "yyyy-MM-dd HH:mm").getTime();
        // Converts the millisecond difference to hours; an end before the start gives a negative
        // value.
        double hours = (end - start) / 3600000d;
        // Example: 09:00 to 14:00 is 5 hours, which is 0.625 day when the unit is not hourly.
        double value = "h".equals(footer.getEntitleTypeUom()) ? hours : hours / HOURS_PER_DAY;
        // A rounding step of 0 or less returns the raw value unrounded.
        if (num <= 0) return value;
        // Example: 0.625 with a step of 0.5 is 1.25 steps. Up gives 1.0 and down gives 0.5; any
        // other comb rounds to the nearest step, which is 0.5.
        double steps = value / num;
        if ("up".equals(comb)) return Math.ceil(steps) * num;
        if ("down".equals(comb)) return Math.floor(steps) * num;
        return Math.round(steps) * num;
    }

    /** Whole numbers without decimals, others as they are. */
    public static String formatDays(double days) {
        // Example: 2.0 gives 2 and 1.5 gives 1.5; the long cast drops the .0 that String.valueOf
        // would add.
        return days == Math.floor(days) ? String.valueOf((long) days) : String.valueOf(days);
    }
}
