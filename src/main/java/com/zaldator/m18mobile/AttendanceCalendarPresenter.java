/*
 * Loads one employee's attendance for a calendar month at a time, caches it, and feeds the
 * calendar view. loadAttendance fetches a date range, then cacheMonthShifts records each duty
 * date's shift colour in dutyColors and the month's raw JSON in monthCache before the view is
 * given the colours. Day details are built only from monthCache, with no request, so
 * showDayAttendance shows nothing for a month not yet loaded. setRegulaData marks the caches for
 * clearing on the next response, and onDateSelected fetches only when the selected month changes.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.asiabasehk.mcalendarview.CalendarDay;
import com.zaldator.m18leaveessp.R;
import com.zaldator.m18leaveessp.model.AttRegula;
import com.zaldator.m18leaveessp.model.AttendanceResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AttendanceCalendarPresenter implements CalendarPresenter {
    public boolean needsReload = false; // clears the caches before the next load

    public final AttendanceCalendarView view;

    public String employeeId = "";
    public List<AttRegula> regulaList;
    /**
     * Keyed by "yyyy-MM"; each value is the month's response array as JSON text, and a later load
     * of the same month replaces it.
     */
    public final HashMap<String,String> monthCache = new HashMap<>();
    /**
     * Keyed by the time in milliseconds of a duty date parsed with the "yyyy-MM-dd" pattern;
     * values are shiftColor strings, kept across months until a reload clears them.
     */
    public final HashMap<Long, String> dutyColors = new HashMap<>();
    public CalendarDay selectedDay = CalendarDay.c(Calendar.getInstance()); // default to Today

    public AttendanceCalendarPresenter(AttendanceCalendarView view) {
        this.view = view;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
    }

    /**
     * Check access
     */
    @SuppressLint("checkResult")
    @Override
    public void checkAccess() {
        // A true result grants access; a false result denies it with the localized no-access
        // message, and a failed request denies it with the error's message.
        LeaveApi.checkAccess("myAttResult")
                .compose(view.getSchedulers().io())
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(this::onAccessChecked,
                        new ErrorConsumer() {
                            @Override
                            public void accept(Throwable throwable) {
                                view.setAccessResult(false, throwable.getMessage());
                            }
                        });

    }

    @Override
    public boolean hasShiftOn(CalendarDay calendarDay) {
        // Formatting to a date-only string and parsing it back gives the same kind of key that
        // cacheMonthShifts builds from dutyDate, so a day with any time of day still matches.
        String ymd = DateFormatter.formatCalendar(calendarDay.e(), "yyyy-MM-dd");
        Long calTime = DateFormatter.parse(ymd, "yyyy-MM-dd").getTime();
        return dutyColors.containsKey(calTime);
    }

    @SuppressLint("CheckResult")
    public final void loadAttendance(String startISO, String endISO, String simpleMonth) {
        // Only the first ten characters, the "yyyy-MM-dd" part, are sent. Both strings must have
        // at least ten characters, or substring throws before any request is made.
        LeaveApi.getAttendanceByRange(startISO.substring(0,10), endISO.substring(0,10), employeeId)
                .map(json -> cacheMonthShifts(simpleMonth, json))
                .compose(SchedulerProvider3.applySchedulers())
                .compose(view.getSchedulers().io())
                .doOnSubscribe(disposable -> view.showProgress(disposable))
                .doOnNext(ok -> hideProgress(ok))
                .doOnError(throwable -> hideProgressOnError(throwable))
                .doFinally(view::dismissProgress)
                .subscribe(ok ->showDutyColors(ok),
                        new ErrorConsumer() {
                            @Override
                            public void accept(Throwable throwable) {
                                view.showError(throwable.getMessage());
                            }
                        });
    }

    /**
     * Runs once per response. When needsReload is set, both caches are emptied first, so the old
     * employee's colours never mix with the new ones. An empty array still caches the month, so
     * later day lookups find it and show no records.
     */
    private Boolean cacheMonthShifts(String simpleMonth, JSONArray json) throws Exception {
        if (needsReload) {
            dutyColors.clear();
            monthCache.clear();
            needsReload = false;
        }
        for (int i = 0; i < json.size(); i++) {
            JSONObject item = json.getJSONObject(i);
            long itemTime = DateFormatter.parse(item.getString("dutyDate"), "yyyy-MM-dd").getTime();
            // The first colour stored for a date wins; a duplicate dutyDate, in this or a later
            // response, does not overwrite it.
            if (!dutyColors.containsKey(itemTime)) {
                dutyColors.put(itemTime, item.getString("shiftColor"));
            }
        }
        monthCache.put(simpleMonth, json.toJSONString());

        return true;
    }

    private void hideProgress(Boolean ok) throws Exception {
        view.dismissProgress();
    }

    private void hideProgressOnError(Throwable throwable) throws Exception {
        view.dismissProgress();
    }

    private void showDutyColors(Boolean ok) throws Exception {
        // Passes the whole map, so colours from every month loaded since the last clear are shown,
        // not only the latest month.
        view.showShiftColors(dutyColors);
    }

    private void onAccessChecked(Boolean result) throws Exception {
        if (result) {
            view.setAccessResult(true, "");
        } else {
            view.setAccessResult(false, view.getString( R.string.m18base_error_no_access_right));
        }
    }

    @Override
    public void openRegulaList() {
        // regulaList stays null until setRegulaData has been called, and is passed to the lookup
        // as it stands.
        AttRegulaFilter params = new AttRegulaFilter(
                view.getString(com.zaldator.m18leaveessp.R.string.m18leaveessp_attendance_regula));
        params.setRegulas(regulaList);
        view.openLookup(params);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void showDayAttendance(CalendarDay day) {
        long calTime = day.f().getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String ymd = simpleDateFormat.format(calTime);
        String simpleMonth = ymd.substring(0,7);// "yyyy-MM"

        // fastjson returns null for null text, so a month missing from the cache reaches the null
        // check and yields an empty result list.
        JSONArray json = JSON.parseArray(monthCache.get(simpleMonth));
        List<AttendanceResult> results = new ArrayList<>();
        if (null != json && ! json.isEmpty()) {
            for (int i = 0; i < json.size(); i++) {
                JSONObject item = json.getJSONObject(i);
                if (item.getString("dutyDate").equals(ymd)) {
                    // Every record matching the day must carry numLogPt, since unboxing a missing
                    // value throws.
                    int numLogPt = item.getInteger("numLogPt");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("numLogPt", numLogPt);
                    // Copies pairs 1 through numLogPt; with numLogPt 2 the object gets logPoint1,
                    // actLogPoint1, logPoint2 and actLogPoint2, while zero gives only the count.
                    for (int j = 1; j <= numLogPt; j++) {
                        jsonObject.put("logPoint"+j, item.getString("logPoint"+j));
                        jsonObject.put("actLogPoint"+j, item.getString("actLogPoint"+j));
                    }
                    // The item comes from a fresh parse of the cached text, so adding this field
                    // leaves monthCache unchanged.
                    item.put("LogPointJsonString", jsonObject.toJSONString());
                    AttendanceResult attendanceResult = JSON.parseObject(item.toJSONString(), AttendanceResult.class);
                    results.add(attendanceResult);
                }
            }
        }
        view.showAttendanceResults(results);
    }

    @Override
    public void loadCurrentMonth() {
        String startTime = DateFormatter.formatMonthStart(selectedDay, "yyyy-MM-dd HH:mm:ss");
        String endTime = DateFormatter.formatMonthEnd(selectedDay, "yyyy-MM-dd HH:mm:ss");
        // Guards the substring below; a month start shorter than "yyyy-MM-dd" skips the load.
        if (startTime.length() < 10) {
            return;
        }
        loadAttendance(startTime, endTime, startTime.substring(0,7));
    }

    @Override
    public void setRegulaData(String employeeId, List<AttRegula> regulaList) {
        // Set before loading so the response to this load clears the previous employee's caches
        // before adding its own.
        needsReload = true;
        this.employeeId = employeeId;
        this.regulaList = regulaList;
        loadCurrentMonth();
    }

    @Override
    public void onDateSelected(CalendarDay calDay) {
        view.showAttendanceResults(new ArrayList<>()); // clear the shown details

        String oldStart = DateFormatter.formatMonthStart(selectedDay, "yyyy-MM-dd HH:mm:ss");
        String oldEnd = DateFormatter.formatMonthEnd(selectedDay, "yyyy-MM-dd HH:mm:ss");
        String calStart = DateFormatter.formatMonthStart(calDay, "yyyy-MM-dd HH:mm:ss");
        String calEnd = DateFormatter.formatMonthEnd(calDay, "yyyy-MM-dd HH:mm:ss");
        // Months are compared by their formatted start and end; choosing another day in the same
        // month keeps the cached data and makes no request.
        if ( (! oldStart.equals(calStart)) || (! oldEnd.equals(calEnd)) ) {
            selectedDay = calDay;
            loadAttendance(calStart, calEnd, calStart.substring(0,7));
        }
        selectedDay = calDay;
    }
}
