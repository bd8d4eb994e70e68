/*
 * Drives an attendance calendar: it checks access, fetches a month of attendance results for the
 * chosen employees and filters, and lets the view mark shift days and list a day's records.
 * Fetched months pass through cacheShifts, which fills jsonCache with the month's raw JSON and
 * shiftColors with one color per duty date before showShifts hands the colors to the view.
 * Changing employees clears both maps at once; opening the regula picker sets dirty so the next
 * fetched result clears them.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.asiabasehk.mcalendarview.CalendarDay;
import com.zaldator.m18base.model.searchbean.single.LookupResult;
import com.zaldator.m18leaveessp.R;
import com.zaldator.m18leaveessp.model.AttRegula;
import com.zaldator.m18leaveessp.model.AttendanceResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ShiftCalendarPresenter implements AttendancePresenter {

    public final AttendanceView view;

    public List<AttRegula> attRegulas;

    public List<LookupResult> lookupResults;

    /**
     * jsonCache maps a yyyy-MM month key to that month's result array as JSON text; shiftColors
     * maps a duty date's parsed time in milliseconds to its shift color.
     */
    public final HashMap<String, String> jsonCache = new HashMap<>();
    public final HashMap<Long, String> shiftColors = new HashMap<>();

    public String employeeIds = "";

    public boolean dirty = false;

    public CalendarDay selectedDay = CalendarDay.c(Calendar.getInstance());

    public ShiftCalendarPresenter(AttendanceView v) {
        view = v;
    }

    @Override
    public void showEmployeeSearch() {
        // The field name Employee is the one onEmployeeEvent accepts back, and the current
        // selection is preselected.
        LookupFilter f = new LookupFilter(view.getString(R.string.m18leaveessp_label_search),
                "Employee", "employee", 0L);
        f.setSelected(lookupResults);
        view.showFilter(f);
    }

    @Override
    public void onEmployeeEvent(FilterEvent event) {
        if (event.getFieldName().equals("Employee")) {
            setLookupResults(event.getResults());
        }
    }

    public final void setLookupResults(List<LookupResult> results) {
        this.lookupResults = results;
        // Both maps are emptied so days marked for the previous selection are not shown; no new
        // fetch starts here.
        clearCache();
        shiftColors.clear();
        view.showTip(getSelectedEmployeeNames());
        view.showEmpty();
    }

    @Override
    public String getSelectedEmployeeNames() {
        if (CollectionUtils.isEmpty(lookupResults)) {
            // Null or empty selection means all employees; otherwise descriptions are joined, as
            // A, B for two results.
            return view.getString(R.string.m18leaveessp_all);
        }

        StringBuilder sb = new StringBuilder();
        for (LookupResult result : lookupResults) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(result.getStDesc());
        }

        return sb.toString();
    }

    @SuppressLint("checkResult")
    @Override
    public void loadData() {
        // The mgtAttResult check reports its boolean through showAccessDenied; a failed call
        // counts as no access and shows the error message.
        LeaveApi.checkAccess("mgtAttResult")
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(hasAttendanceRights -> showAccessDenied(hasAttendanceRights), new ErrorConsumer() {
                    @Override
                    public void handleError(Throwable throwable) {
                        view.showAccessResult(false, throwable.getMessage());
                    }
                });
    }

    @Override
    public boolean isShiftDay(CalendarDay day) {
        // Formatting to yyyy-MM-dd and parsing back drops the time of day, so the key equals the
        // one cacheShifts stores for the same date.
        long time = DateFormatter.parse(DateFormatter.formatCalendar(day.e(), "yyyy-MM-dd"), "yyyy-MM-dd").getTime();
        return shiftColors.containsKey(time);
    }

    public final void clearCache() {
        jsonCache.clear();
    }

    @SuppressLint("CheckResult")
    public final void fetchShifts(String start, String end, String cacheKey) {
        // Each bound's first ten characters are its yyyy-MM-dd date; cacheShifts runs on every
        // emitted array before showShifts.
        LeaveApi.getAttendanceResults(getLookupIds(), start.substring(0, 10), end.substring(0, 10), employeeIds)
                .map(jsonArray -> cacheShifts(cacheKey, jsonArray))
                .compose(SchedulerProvider3.applySchedulers())
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .doOnSubscribe(view::showLoading)
                .doOnNext(this::onShiftsHidden)
                .doOnError(this::onError)
                .doFinally(view::hideLoading)
                .subscribe(this::showShifts, new ErrorConsumer(){

                    @Override
                    public void handleError(Throwable e) {
                        view.showError(e.getMessage());
                    }
                });
    }

    private void onError(Throwable throwable) throws Exception {
        view.hideLoading();
    }

    public String getLookupIds() {
        StringBuilder sb = new StringBuilder();
        if (lookupResults != null && !lookupResults.isEmpty()) {
            for (int i = 0; i < lookupResults.size(); i++) {
                // Key ids 3 and 8 give 3,8; no selection gives an empty string.
                sb.append(lookupResults.get(i).getKeyId());
                if (i != lookupResults.size() - 1) {
                    sb.append(",");
                }
            }
            return sb.toString();
        }
        return "";
    }

    @Override
    public void showRegulaPicker() {
        // Marked before the picker opens, so the next fetched result replaces rather than adds to
        // the cached months and colors.
        dirty = true;
        AttRegulaFilter regulaFilter = new AttRegulaFilter(view.getString(R.string.m18leaveessp_attendance_regula));
        regulaFilter.setRegulas(attRegulas);
        view.showFilter(regulaFilter);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void loadAttendance(CalendarDay day) {
        long dutyDate = day.f().getTime();
        String dateKey = new SimpleDateFormat("yyyy-MM-dd").format(dutyDate);
        // The month key is the first seven characters; a month not in jsonCache parses to null and
        // leaves the list empty.
        String monthKey = dateKey.substring(0, 7);
        JSONArray jsonArray = JSON.parseArray(jsonCache.get(monthKey));
        List<AttendanceResult> list = new ArrayList<>();
        if (jsonArray != null && !jsonArray.isEmpty()) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                // Only entries for the chosen date are kept; the array was parsed freshly from
                // text, so changing its objects leaves jsonCache untouched.
                if (jsonObject1.getString("dutyDate").equals(dateKey)) {
                    int numLogPt = jsonObject1.getInteger("numLogPt");
                    JSONObject logPointData = new JSONObject();
                    logPointData.put("numLogPt", numLogPt);
                    // For numLogPt 2 this copies logPoint1, actLogPoint1, logPoint2 and
                    // actLogPoint2, stored as text under LogPointJsonString before the entry is
                    // bound to AttendanceResult.
                    for (int index = 1; index <= numLogPt; index++) {
                        logPointData.put("logPoint" + index, jsonObject1.getString("logPoint" + index));
                        logPointData.put("actLogPoint" + index, jsonObject1.getString("actLogPoint" + index));
                    }
                    jsonObject1.put("LogPointJsonString", logPointData.toJSONString());
                    list.add(JSON.parseObject(jsonObject1.toJSONString(), AttendanceResult.class));
                }
            }
        }
        view.showAttendanceList(list);
    }

    @Override
    public void refresh() {
        String start = DateFormatter.formatMonthStart(selectedDay, "yyyy-MM-dd HH:mm:ss");
        String end = DateFormatter.formatMonthEnd(selectedDay, "yyyy-MM-dd HH:mm:ss");
        // fetchShifts takes the first ten characters of each bound, so a shorter start skips the
        // fetch.
        if (start.length() < 10) return;
        String cacheKey = start.substring(0, 7);
        fetchShifts(start, end, cacheKey);
    }

    @Override
    public void setFilter(String employeeIds, List<AttRegula> regulas) {
        this.employeeIds = employeeIds;
        this.attRegulas = regulas;
        refresh();
    }

    @Override
    public void onDateSelected(CalendarDay date) {
        // A fetch starts only when the month changes; selectedDay is updated after the comparison,
        // which needs the old bounds.
        view.showAttendanceList(new ArrayList<>());
        String oldStart = DateFormatter.formatMonthStart(selectedDay, "yyyy-MM-dd HH:mm:ss");
        String oldEnd = DateFormatter.formatMonthEnd(selectedDay, "yyyy-MM-dd HH:mm:ss");
        String newStart = DateFormatter.formatMonthStart(date, "yyyy-MM-dd HH:mm:ss");
        String newEnd = DateFormatter.formatMonthEnd(date, "yyyy-MM-dd HH:mm:ss");
        if (!oldStart.equals(newStart) || !oldEnd.equals(newEnd)) {
            String cacheKey = newStart.substring(0, 7);
            fetchShifts(newStart, newEnd, cacheKey);
        }
        selectedDay = date;
    }

    private Boolean cacheShifts(String jsonKey, JSONArray jsonArray) throws Exception {
        // A dirty flag from the regula picker wipes earlier months and colors before this result
        // is cached.
        if (dirty) {
            shiftColors.clear();
            jsonCache.clear();
            dirty = false;
        }
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            long dutyDate = DateFormatter.parse(jsonObject.getString("dutyDate"), "yyyy-MM-dd").getTime();
            // When several entries share a date, the first color seen is kept.
            if (!shiftColors.containsKey(dutyDate)) {
                shiftColors.put(dutyDate, jsonObject.getString("shiftColor"));
            }
        }
        // Replaces any earlier text for this month; the returned true only triggers the following
        // steps.
        jsonCache.put(jsonKey, jsonArray.toJSONString());
        return true;
    }

    private void showShifts(Boolean aBoolean) throws Exception {
        view.showEmployeeNames(shiftColors);
    }

    private void onShiftsHidden(Boolean aBoolean) throws Exception {
        view.hideLoading();
    }

    private void showAccessDenied(Boolean aBoolean) throws Exception {
        if (!aBoolean) {
            view.showAccessResult(false, view.getString(R.string.m18base_error_no_access_right));
        } else {
            view.showAccessResult(true, "");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }
}
