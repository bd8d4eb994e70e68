/*
 * Carries the resolved Saturday, Sunday, holiday, holiday type and rest day exclusion strings for
 * one application. It shares its field names with LeaveType's exclusion fields, so values move
 * across one by one, while EmployeeLeaveInfo names its rest day field restday.
 */
package com.zaldator.m18leaveessp.model;

/** The day exclusions in force for an application: the leave type's, else the employee's. */
public class HolidayExc {
    private String saturday;
    private String sunday;
    private String holiday;
    private String holidayType;
    /**
     * Same name as the exRest of LeaveAppMain and LeaveType.
     */
    private String exRest;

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

    public String getExRest() {
        return exRest;
    }

    public void setExRest(String exRest) {
        this.exRest = exRest;
    }

}
