/*
 * Holds one roster record as plain fields with getters and setters and no checks, so any mix of
 * shift, work-site and colour values may be set together; DayRecordType gives each kind of record
 * a fixed number.
 */
package com.zaldator.m18mobile;

/** One record of an employee's roster day: a shift, a rest day, a holiday or a leave, with how its chip looks. */
public class DayRecord {
    /**
     * An int rather than a DayRecordType, so any number can be stored; an unset record has 0, the
     * number of EMPTY.
     */
    private int type;
    private String flag;
    private String displayText;
    private String text;
    /**
     * Colours are kept as text; this class neither parses nor checks them.
     */
    private String textColor;
    private String backgroundColor;
    /**
     * Kept as text, in whatever format the setter was given.
     */
    private String date;
    /**
     * Long ids stay 0 until their setter runs, as shiftId and workSiteId do.
     */
    private long docId;
    private String docCode;
    private long shiftId;
    private String shiftCode;
    private String shiftDesc;
    private String shiftColor;
    /**
     * Text, not a number, so no arithmetic is done on it here.
     */
    private String hoursOfWork;
    private long workSiteId;
    private String workSiteName;
    private String workSiteCode;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getDocId() {
        return docId;
    }

    public void setDocId(long docId) {
        this.docId = docId;
    }

    public String getDocCode() {
        return docCode;
    }

    public void setDocCode(String docCode) {
        this.docCode = docCode;
    }

    public long getShiftId() {
        return shiftId;
    }

    public void setShiftId(long shiftId) {
        this.shiftId = shiftId;
    }

    public String getShiftCode() {
        return shiftCode;
    }

    public void setShiftCode(String shiftCode) {
        this.shiftCode = shiftCode;
    }

    public String getShiftDesc() {
        return shiftDesc;
    }

    public void setShiftDesc(String shiftDesc) {
        this.shiftDesc = shiftDesc;
    }

    public String getShiftColor() {
        return shiftColor;
    }

    public void setShiftColor(String shiftColor) {
        this.shiftColor = shiftColor;
    }

    public String getHoursOfWork() {
        return hoursOfWork;
    }

    public void setHoursOfWork(String hoursOfWork) {
        this.hoursOfWork = hoursOfWork;
    }

    public long getWorkSiteId() {
        return workSiteId;
    }

    public void setWorkSiteId(long workSiteId) {
        this.workSiteId = workSiteId;
    }

    public String getWorkSiteName() {
        return workSiteName;
    }

    public void setWorkSiteName(String workSiteName) {
        this.workSiteName = workSiteName;
    }

    public String getWorkSiteCode() {
        return workSiteCode;
    }

    public void setWorkSiteCode(String workSiteCode) {
        this.workSiteCode = workSiteCode;
    }

    /** The kinds of record; EMPTY stands for a day with nothing on it. */
    public enum DayRecordType {
        /**
         * The numbers follow the declaration order here, but each is written out, so a new kind
         * may take any free number.
         */
        EMPTY(0), SHIFT(1), REST_DAY(2), HOLIDAY(3), LEAVE(4);

        /**
         * Stored explicitly rather than taken from ordinal(), so reordering the constants leaves
         * each number as it is.
         */
        private final int number;

        DayRecordType(int number) {
            this.number = number;
        }

        /**
         * The kind's stable number, from 0 for EMPTY up to 4 for LEAVE.
         */
        public int getNumber() {
            return number;
        }
    }
}
