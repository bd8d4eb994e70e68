/*
 * Describes one leave type as read from the server: its id, code and description, two integer
 * flags and a shift count. It also gives a combined description-and-code text from FieldFormatter
 * for pickers. The flags are plain ints with no meaning applied here, so callers decide which
 * value switches an option off.
 */
package com.zaldator.m18roster.bean;

import com.zaldator.m18mobile.FieldFormatter;

/** A leave type the roster may apply: whether ad hoc times and half days are off, and the hours of a day's shifts that make one day. */
public class LeaveType {
    private long id;
    private String code;
    private String desc;
    private int disableAdHoc;
    private int disableAMPM;
    /**
     * A double, so fractional values are kept exactly as given.
     */
    private double shifts;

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

    public int getDisableAdHoc() {
        return disableAdHoc;
    }

    public void setDisableAdHoc(int disableAdHoc) {
        this.disableAdHoc = disableAdHoc;
    }

    public int getDisableAMPM() {
        return disableAMPM;
    }

    public void setDisableAMPM(int disableAMPM) {
        this.disableAMPM = disableAMPM;
    }

    public double getShifts() {
        return shifts;
    }

    public void setShifts(double shifts) {
        this.shifts = shifts;
    }

    public String getDescAndCode() {
        return FieldFormatter.formatDesc(desc, code);
    }
}
