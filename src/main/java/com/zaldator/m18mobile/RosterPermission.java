/*
 * Holds the roster screen's state as plain fields with getters and setters, so the screen and
 * whatever loads the roster read and write the same object. Its only logic lies in the defaults:
 * the search range starts today and ends six days later, every grid category is shown, paging
 * starts at page 1 with limit "ALL", and no search has run yet. Lists and the map are handed out
 * and replaced as the objects themselves, not copies, so a change a caller makes to a returned
 * list is seen by every other reader.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18roster.bean.WorkShift;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The roster screen's shared state: the range and rows searched, paging, what the grid shows, the
 * work group's leave types and shifts, and whether days are being picked one by one.
 */
public class RosterPermission extends EmptyViewModel {
    /**
     * Both editable flags start true, and only their setters change them.
     */
    private boolean yesEditable = true;
    private boolean noEditable = true;
    private List<DocumentGroup> rosterList = new ArrayList<>();
    private String displayLimit = "ALL";
    private int page = 1;
    private boolean needRefresh;
    /**
     * The three show flags start true so a fresh grid lists rest days, holidays and leave; their
     * ...Close partners start false.
     */
    private boolean showRestDay = true;
    private boolean showHoliday = true;
    private boolean showLeave = true;
    private boolean showRestDayClose;
    private boolean showHolidayClose;
    private boolean showLeaveClose;
    /**
     * A LinkedHashMap keeps leave types in the order they were put in, so anything built from it
     * by iteration keeps that order.
     */
    private Map<String, String> leaveTypeMap = new LinkedHashMap<>();
    private boolean multipleSelect;
    /**
     * Formatted as yyyy-MM-dd when the object is made, so the default range follows the device's
     * date at that moment, not when a search runs.
     */
    private String startDate = DateFormatter.formatCalendar(Calendar.getInstance(), "yyyy-MM-dd");
    private String endDate = weekLater();
    private String worksiteCode = "";
    private boolean searched;
    private List<WorkShift> shiftList = new ArrayList<>();

    /**
     * Six days on, not seven, because the range counts both ends: starting on day 1 it ends on day
     * 7, which is seven days.
     */
    private static String weekLater() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        return DateFormatter.formatCalendar(calendar, "yyyy-MM-dd");
    }

    /** While days are being picked, a tap picks a day instead of opening it. */
    public boolean isReadOnly() {
        // Reads the same flag as isMultipleSelect, so turning multiple selection on makes the
        // screen read-only and turning it off makes it editable again.
        return multipleSelect;
    }

    public boolean isYesEditable() {
        return yesEditable;
    }

    public void setYesEditable(boolean yesEditable) {
        this.yesEditable = yesEditable;
    }

    public boolean isNoEditable() {
        return noEditable;
    }

    public void setNoEditable(boolean noEditable) {
        this.noEditable = noEditable;
    }

    /**
     * Returns the held list itself; setRosterList swaps in the caller's list without copying it.
     */
    public List<DocumentGroup> getRosterList() {
        return rosterList;
    }

    public void setRosterList(List<DocumentGroup> rosterList) {
        this.rosterList = rosterList;
    }

    public String getDisplayLimit() {
        return displayLimit;
    }

    public void setDisplayLimit(String displayLimit) {
        this.displayLimit = displayLimit;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean isShowRestDay() {
        return showRestDay;
    }

    public void setShowRestDay(boolean showRestDay) {
        this.showRestDay = showRestDay;
    }

    public boolean isShowHoliday() {
        return showHoliday;
    }

    public void setShowHoliday(boolean showHoliday) {
        this.showHoliday = showHoliday;
    }

    public boolean isShowLeave() {
        return showLeave;
    }

    public void setShowLeave(boolean showLeave) {
        this.showLeave = showLeave;
    }

    public boolean isShowRestDayClose() {
        return showRestDayClose;
    }

    public void setShowRestDayClose(boolean showRestDayClose) {
        this.showRestDayClose = showRestDayClose;
    }

    public boolean isShowHolidayClose() {
        return showHolidayClose;
    }

    public void setShowHolidayClose(boolean showHolidayClose) {
        this.showHolidayClose = showHolidayClose;
    }

    public boolean isShowLeaveClose() {
        return showLeaveClose;
    }

    public void setShowLeaveClose(boolean showLeaveClose) {
        this.showLeaveClose = showLeaveClose;
    }

    public Map<String, String> getLeaveTypeMap() {
        return leaveTypeMap;
    }

    public void setLeaveTypeMap(Map<String, String> leaveTypeMap) {
        this.leaveTypeMap = leaveTypeMap;
    }

    public boolean isMultipleSelect() {
        return multipleSelect;
    }

    public void setMultipleSelect(boolean multipleSelect) {
        this.multipleSelect = multipleSelect;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getWorksiteCode() {
        return worksiteCode;
    }

    public void setWorksiteCode(String worksiteCode) {
        this.worksiteCode = worksiteCode;
    }

    public boolean isSearched() {
        return searched;
    }

    public void setSearched(boolean searched) {
        this.searched = searched;
    }

    public List<WorkShift> getShiftList() {
        return shiftList;
    }

    public void setShiftList(List<WorkShift> shiftList) {
        this.shiftList = shiftList;
    }
}
