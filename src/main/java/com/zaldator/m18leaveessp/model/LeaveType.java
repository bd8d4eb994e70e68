/*
 * Describes a leave type as a bean, with its entitlement type nested as EntitleType. The exclusion
 * strings use the same names as HolidayExc. LeaveAppMain and LeaveAppFooter build a bare LeaveType
 * through updateLeaveType, without entitlement type, exclusions or rounding, when only the id,
 * code and descriptions arrived.
 */
package com.zaldator.m18leaveessp.model;

/** A leave type: its entitlement type (with the unit, d or h), rounding of ad hoc days, and the day exclusions it sets (nil: the employee's own). */
public class LeaveType {
    private long id;
    private String code;
    private String desc;
    private String stDesc;
    /**
     * Null on a LeaveType built by updateLeaveType, so a caller reading its unit must handle a
     * missing entitlement type.
     */
    private EntitleType entitleType;
    /**
     * Its own expConfine flag, separate from LeaveAppMain's; nothing here copies one into the
     * other.
     */
    private boolean expConfine;
    /**
     * adhocRoundingcomb is text and adhocRoundingnum a double, read together for ad hoc days;
     * nothing here applies the rounding.
     */
    private String adhocRoundingcomb;
    private double adhocRoundingnum;
    /**
     * All five stay null on a LeaveType built by updateLeaveType, so that type carries no
     * exclusions of its own.
     */
    private String saturday;
    private String sunday;
    private String holiday;
    private String holidayType;
    private String exRest;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getStDesc() {
        return stDesc;
    }

    public void setStDesc(String stDesc) {
        this.stDesc = stDesc;
    }

    public EntitleType getEntitleType() {
        return entitleType;
    }

    public void setEntitleType(EntitleType entitleType) {
        this.entitleType = entitleType;
    }

    public boolean isExpConfine() {
        return expConfine;
    }

    public void setExpConfine(boolean expConfine) {
        this.expConfine = expConfine;
    }

    public String getAdhocRoundingcomb() {
        return adhocRoundingcomb;
    }

    public void setAdhocRoundingcomb(String adhocRoundingcomb) {
        this.adhocRoundingcomb = adhocRoundingcomb;
    }

    public double getAdhocRoundingnum() {
        return adhocRoundingnum;
    }

    public void setAdhocRoundingnum(double adhocRoundingnum) {
        this.adhocRoundingnum = adhocRoundingnum;
    }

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

    /** The entitlement a leave type draws on. */
    public static class EntitleType {
        /**
         * Keyed by id and code, unlike EntitlementType's keyId and stCode, so JSON for one does
         * not fill the other; uom holds the unit text.
         */
        private long id;
        private String code;
        private String desc;
        private String uom;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getUom() {
            return uom;
        }

        public void setUom(String uom) {
            this.uom = uom;
        }
    }

}
