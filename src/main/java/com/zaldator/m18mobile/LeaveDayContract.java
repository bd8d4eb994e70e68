/*
 * Declares the calls the roster day editor's screen makes on its presenter. They centre on one
 * day: its rest and holiday flags, its shift with colour and work hours, and its worksite picked
 * by id. They also cover a leave with its type, period and start and end times. The presenter
 * answers the screen through LeaveDayView.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18roster.bean.LeaveType;
import com.zaldator.m18roster.bean.WorkShift;

/** The presenter of the roster's day editor: day flags, shift, worksite, hours, colour, leave; clearing. */
public interface LeaveDayContract extends BaseView2 {
    void initData();

    /** Opens the leave-type search. */
    void removeThisFragment();

    void changeStartDate(String time);

    void changeEndDate(String time);

    LeaveType getSelectedLeaveType();

    void selectLeaveType(LeaveType leaveType);

    /** The leave's period: nil, fullDay, am or pm. */
    void changeLeaveType(String period);

    int getNilOption();

    int getHalfDayOption();

    void applyLeave();

    boolean isRestDay();

    void setRestDay(boolean restDay);

    boolean isHolidayDay();

    void setHolidayDay(boolean holiday);

    String getShiftCode();

    String getShiftDescription();

    String getShiftColor();

    void setShiftColor(String color);

    double getWorkHour();

    void changeWorkHour(String hours);

    boolean isShiftVisible();

    void openShiftLookup();

    void selectShift(WorkShift workShift);

    void clearShift();

    String getWorksite();

    void openWorksiteLookup();

    void selectWorksite(long id);
}
