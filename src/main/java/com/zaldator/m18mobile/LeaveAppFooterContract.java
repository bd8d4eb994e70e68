/*
 * Declares what a day-line editor must offer: handlers for leave type, period, date and time
 * changes, a field right for each field, the line's current values for display, and save.
 * LeaveAppFooterPresenter implements it, and its value getters return empty strings rather than
 * null.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.FieldRight;
import com.zaldator.m18leaveessp.model.LeaveType;

/** One day line's editor presenter: period, dates and times, days, leave type and grant, with their rights. */
public interface LeaveAppFooterContract extends BaseView2 {
    void onLeaveTypeSelected(LeaveType leaveType);

    void onLeaveTypeClick();

    boolean isGrant();

    void onPeriodChanged(String period);

    void onStartDateChanged(String date);

    void onStartTimeChanged(String time);

    void onEndDateChanged(String date);

    void onEndTimeChanged(String time);

    FieldRight getLeaveTypeRight();

    FieldRight getStartDateRight();

    FieldRight getEndDateRight();

    FieldRight getStartTimeRight();

    FieldRight getEndTimeRight();

    FieldRight getDaysRight();

    FieldRight getPeriodRight();

    FieldRight getFilingDateRight();

    FieldRight getGrantRight();

    double getDays();

    void setDays(double days);

    LeaveType getLeaveType();

    String getFilingDate();

    String getStartDate();

    String getEndDate();

    String getStartTime();

    String getEndTime();

    String getLeaveTypeDescText();

    String getPeriod();

    boolean isEntitleUomEmpty();

    String getDaysText();

    /**
     * In LeaveAppFooterPresenter, save puts the line into the application's list and then
     * recalculates the header from its lines.
     */
    void save();
}
