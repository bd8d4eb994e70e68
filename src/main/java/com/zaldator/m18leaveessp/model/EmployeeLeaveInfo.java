/*
 * Holds the employee's own exclusion settings for Saturdays, Sundays, holidays and rest days as
 * strings, which callers compare by their text. holidayType is stored beside holiday, and every
 * field is null until set.
 */
package com.zaldator.m18leaveessp.model;

/** The employee's own day exclusions (exc excludes the day, inc counts it). */
public class EmployeeLeaveInfo {
    private String saturday;
    private String sunday;
    private String holiday;
    private String holidayType;
    /**
     * Named restday here but exRest in HolidayExc and LeaveType, so a copy between them cannot
     * rely on matching names.
     */
    private String restday;

    public String getSaturday() {
        return saturday;
    }

    public void setSaturday(String saturday) {
        this.saturday = saturday;
    }

    public String getSunday() {
        return sunday;
    }

    public void setSunday(String sunday) {
        this.sunday = sunday;
    }

    public String getHoliday() {
        return holiday;
    }

    public void setHoliday(String holiday) {
        this.holiday = holiday;
    }

    public String getHolidayType() {
        return holidayType;
    }

    public void setHolidayType(String holidayType) {
        this.holidayType = holidayType;
    }

    public String getRestday() {
        return restday;
    }

    public void setRestday(String restday) {
        this.restday = restday;
    }

}
