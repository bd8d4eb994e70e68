/*
 * Loads the leave calendar's data through LeaveApi and writes every result into the
 * FieldRightResolver obtained from the view, which later reads it back through the getters.
 * loadAllData fetches field rights, setup and employee leave info in parallel on io threads. Only
 * once all three are stored does refreshCalendarRange pick a date span and call loadRangeData.
 * loadRangeData fetches three holiday lists and the day details for that span, then refreshes the
 * calendar on the main thread. Month and day selections build or widen the cached range and load
 * only the span it does not yet cover.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.asiabasehk.mcalendarview.CalendarDay;
import com.zaldator.m18base.model.FieldRight;
import com.zaldator.m18leaveessp.R;
import com.zaldator.m18leaveessp.model.CalendarRange;
import com.zaldator.m18leaveessp.model.DayRangeDetail;
import com.zaldator.m18leaveessp.model.EmployeeLeaveInfo;
import com.zaldator.m18leaveessp.model.HKMLSetup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter for the leave calendar. It keeps no data of its own: every load result is written into
 * the FieldRightResolver held by the view, and the view reads it back through the getters below.
 */
public class LeaveCalendarPresenter implements LeaveCalendarContract {
    /**
     * Used for every model lookup, lifecycle binding, loading indicator and error message, so it
     * must be set before any load method runs.
     */
    public LeaveEnquiryView view;

    public LeaveCalendarPresenter(LeaveEnquiryView view) {
        this.view = view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadAllData() {
        Observable<Boolean> loadFieldRightsObs;
        // When this check fails, no request is made and an empty rights map is stored instead;
        // that branch has no subscribeOn, so it runs on the subscribing thread.
        if (NetworkUtils.supportsEsspLeaveV6011()) {
            loadFieldRightsObs = LeaveApi.getFieldRights("myLeaveAppli")
                    .map(this::applyFieldRights)
                    .subscribeOn(Schedulers.io());
        } else {
            loadFieldRightsObs = Observable.just(true)
                    .map(this::clearFieldRights);
        }
        Observable<Boolean> loadSetupObs = LeaveApi.getHkmlSetup()
                .map(this::applySetup)
                .subscribeOn(Schedulers.io());
        Observable<Boolean> loadLeaveInfoObs = LeaveApi.getEmployeeLeaveInfo()
                .map(this::applyLeaveInfo)
                .subscribeOn(Schedulers.io());

        // zip emits once, after each source has emitted and written its part into the model, and
        // the combined value is ignored. If any source fails, refreshCalendarRange is not called
        // and the error message is shown instead.
        Observable.zip(loadFieldRightsObs, loadLeaveInfoObs, loadSetupObs,
                        (fieldRights, leaveInfo, setup) -> true)
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.main())
                .subscribe(this::refreshCalendarRange, new ErrorConsumer() {
                    @Override
                    public void onError(Throwable throwable) {
                        view.showError(throwable.getMessage());
                    }
                });
    }

    /**
     * Builds a table-name to field-name to FieldRight map from the data array, where each entry
     * holds a tableName and a fieldRight array of key-to-code objects. Only codes 3, 7 and 9
     * produce an entry, and any other code leaves the field out; for example amount: 7 becomes
     * amount mapped to CENSORED. A repeated field key within one table keeps the last code seen.
     */
    private Boolean applyFieldRights(JSONObject jsonObject) throws Exception {
        Map<String, Map<String, FieldRight>> fieldRightMap = new HashMap<>();
        JSONObject json = JSON.parseObject(jsonObject.toJSONString());
        JSONArray jsonArray = json.getJSONArray("data");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                json = jsonArray.getJSONObject(i);
                Map<String, FieldRight> fieldRights = new HashMap<>();
                JSONArray rightsArray = json.getJSONArray("fieldRight");
                if (rightsArray != null) {
                    for (int j = 0; j < rightsArray.size(); j++) {
                        JSONObject js = rightsArray.getJSONObject(j);
                        for (String key : js.keySet()) {
                            int value = js.getInteger(key);
                            switch (value) {
                                case 3: // readOnly
                                    fieldRights.put(key, FieldRight.READ_ONLY);
                                    break;
                                case 7: // censored
                                    fieldRights.put(key, FieldRight.CENSORED);
                                    break;
                                case 9: // hidden
                                    fieldRights.put(key, FieldRight.HIDDEN);
                                    break;
                            }
                        }
                    }
                }
                // Entries with a missing or empty table name are dropped, and a repeated table
                // name replaces the earlier map.
                String tableName = json.getString("tableName");
                if (!TextUtils.isEmpty(tableName)) {
                    fieldRightMap.put(tableName, fieldRights);
                }
            }
        }
        FieldRightResolver dataModel = getDataModel();
        dataModel.setFieldRights(fieldRightMap);
        return true;
    }

    /**
     * Ignores its input and stores an empty rights map, the result used when the version check in
     * loadAllData fails.
     */
    private Boolean clearFieldRights(Boolean aBoolean) throws Exception {
        FieldRightResolver dataModel = getDataModel();
        dataModel.setFieldRights(new HashMap<>());
        return true;
    }

    /**
     * Deserializes the data object into HKMLSetup; if data is absent, toJSONString is called on
     * null and the resulting exception fails the whole zip in loadAllData.
     */
    private Boolean applySetup(JSONObject jsonObject) throws Exception {
        JSONObject json = jsonObject.getJSONObject("data");
        HKMLSetup setup = JSON.parseObject(json.toJSONString(), HKMLSetup.class);
        FieldRightResolver dataModel = getDataModel();
        dataModel.setHkmlSetup(setup);
        return true;
    }

    private Boolean applyLeaveInfo(JSONObject jsonObject) throws Exception {
        JSONObject json = jsonObject.getJSONObject("data");
        EmployeeLeaveInfo leaveInfo = JSON.parseObject(json.toJSONString(), EmployeeLeaveInfo.class);
        FieldRightResolver dataModel = getDataModel();
        dataModel.setEmployeeLeaveInfo(leaveInfo);
        return true;
    }

    /**
     * Runs on the main thread after all three initial loads; it asks the model for the range
     * around today, shows the loader and loads that span, whose finish hides the loader again.
     */
    private void refreshCalendarRange(Boolean b) throws Exception {
        FieldRightResolver dataModel = getDataModel();
        Calendar today = Calendar.getInstance();
        CalendarRange calendarRange = dataModel.getCalendarRange(today);
        Calendar rangeFrom = calendarRange.getRangeFrom().e();
        Calendar rangeTo = calendarRange.getRangeTo().e();
        view.showLoading();
        loadRangeData(rangeFrom, rangeTo);
    }

    /**
     * A null day yields the text 1900-01-01, while a day that formats to 1900-01-01 yields an
     * empty string; any other day is returned as yyyy-MM-dd.
     */
    public final String formatDate(CalendarDay calendarDay) {
        if (calendarDay == null) {
            return "1900-01-01";
        }
        String s = DateFormatter.formatDay(calendarDay, "yyyy-MM-dd");
        if (s.equals("1900-01-01")) {
            return "";
        }
        return s;
    }

    @SuppressLint("checkResult")
    public final void loadRangeData(@NonNull Calendar from, @NonNull Calendar to) {
        // Both bounds go as yyyy-MM-dd strings to all four requests below.
        String _from = formatDate(CalendarDay.c(from));
        String _to = formatDate(CalendarDay.c(to));
        Observable<Boolean> loadEmployeeHolidays = LeaveApi.getHolidayInfo(_from, _to, "empHldInfo")
                .map(this::applyEmployeeHolidays)
                .subscribeOn(Schedulers.io());
        Observable<Boolean> loadRosterHolidays = LeaveApi.getHolidayInfo(_from, _to, "roster")
                .map(this::applyRosterHolidays)
                .subscribeOn(Schedulers.io());
        Observable<Boolean> loadPublicHolidays = LeaveApi.getHolidayInfo(_from, _to, "pubHldCal")
                .map(this::applyPublicHolidays)
                .subscribeOn(Schedulers.io());
        Observable<Boolean> loadDayDetails = LeaveApi.getDayRange(_from, _to)
                .map(this::applyDayRangeDetails)
                .subscribeOn(Schedulers.io());
        // The calendar refresh and hideLoading run only after all four model setters have run; on
        // any failure the loader is hidden and the message shown, and the calendar is not
        // refreshed.
        Observable.zip(loadEmployeeHolidays, loadRosterHolidays, loadPublicHolidays, loadDayDetails,
                        (aBoolean, aBoolean2, aBoolean3, aBoolean4) -> true)
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.main())
                .subscribe(this::onLoadFinished, new ErrorConsumer() {
                    @Override
                    public void onError(Throwable throwable) {
                        view.hideLoading();
                        view.showError(throwable.getMessage());
                    }
                });

    }

    /**
     * holidayList is a comma-separated string of yyyy-MM-dd dates, so two dates joined by a comma
     * give two CalendarDays. A missing or empty value stores an empty list, and this method does
     * no merging with spans loaded earlier.
     */
    private Boolean applyEmployeeHolidays(JSONObject jsonObject) throws Exception {
        JSONObject jsonData = jsonObject.getJSONObject("data");
        String holidays = jsonData.getString("holidayList");
        List<CalendarDay> holidayList = new ArrayList<>();
        if (!TextUtils.isEmpty(holidays)) {
            String[] hs = holidays.split(",");
            for (String holiday : hs) {
                holidayList.add(CalendarDay.d(DateFormatter.parse(holiday, "yyyy-MM-dd")));
            }
        }
        FieldRightResolver dataModel = getDataModel();
        dataModel.setEmpHolidays(holidayList);
        return true;
    }

    /**
     * Same parsing as applyEmployeeHolidays, stored as roster holidays.
     */
    private Boolean applyRosterHolidays(JSONObject jsonObject) throws Exception {
        JSONObject jsonData = jsonObject.getJSONObject("data");
        String holidays = jsonData.getString("holidayList");
        List<CalendarDay> holidayList = new ArrayList<>();
        if (!TextUtils.isEmpty(holidays)) {
            String[] hs = holidays.split(",");
            for (String holiday : hs) {
                holidayList.add(CalendarDay.d(DateFormatter.parse(holiday, "yyyy-MM-dd")));
            }
        }
        FieldRightResolver dataModel = getDataModel();
        dataModel.setRosterHolidays(holidayList);
        return true;
    }

    /**
     * Same parsing again, stored as public holidays; the three holiday handlers differ only in the
     * setter they call.
     */
    private Boolean applyPublicHolidays(JSONObject jsonObject) throws Exception {
        JSONObject jsonData = jsonObject.getJSONObject("data");
        String holidays = jsonData.getString("holidayList");
        List<CalendarDay> holidayList = new ArrayList<>();
        if (!TextUtils.isEmpty(holidays)) {
            String[] hs = holidays.split(",");
            for (String holiday : hs) {
                holidayList.add(CalendarDay.d(DateFormatter.parse(holiday, "yyyy-MM-dd")));
            }
        }
        FieldRightResolver dataModel = getDataModel();
        dataModel.setPubHolidays(holidayList);
        return true;
    }

    /**
     * Each element of the data array becomes one DayRangeDetail; a missing data array fails the
     * whole range load.
     */
    private Boolean applyDayRangeDetails(JSONObject jsonObject) throws Exception {
        JSONArray dataArray = jsonObject.getJSONArray("data");
        List<DayRangeDetail> detailList = JSON.parseArray(dataArray.toJSONString(), DayRangeDetail.class);
        getDataModel().setDayRanges(detailList);
        return true;
    }

    /**
     * Called on the main thread only after all four range loads succeed.
     */
    private void onLoadFinished(Boolean ok) throws Exception {
        view.refreshCalendar();
        view.hideLoading();
    }

    @SuppressLint("checkResult")
    @Override
    public void loadMyLeaveEnquiry() {
        // Any error is reported as no access, passing the throwable's message to the view.
        LeaveApi.checkAccess("myLeaveEnquiry")
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.main())
                .subscribe(this::handleEnquiryResult, new ErrorConsumer() {
                    @Override
                    public void onError(Throwable throwable) {
                        view.onAccessChecked(false, throwable.getMessage());
                    }
                });
    }

    /**
     * Granted access reports an empty message, while denial uses the localized no-access string.
     */
    private void handleEnquiryResult(Boolean havePermission) throws Exception {
        if (havePermission) {
            view.onAccessChecked(true,"");
        } else {
            view.onAccessChecked(false, view.getString(R.string.m18base_error_no_access_right));
        }
    }

    /**
     * Every read and write of loaded data goes through this lookup, because the presenter itself
     * stores none.
     */
    public final FieldRightResolver getDataModel() {
        return view.getModel(FieldRightResolver.class);
    }

    @Override
    public void onMonthSelected(CalendarDay day) {
        FieldRightResolver dataModel = getDataModel();
        CalendarRange calendarRange = dataModel.getCachedRange();
        if (calendarRange == null) {
            // 12 months range
            Calendar c = day.e();
            // For a day in July, from becomes the first of January and to becomes July plus six
            // months, which is January. DAY_OF_MONTH 0 then rolls back to the last day of the
            // previous month under the lenient Calendar, giving December 31, so the span covers
            // twelve whole months.
            c.add(Calendar.MONTH, -6);
            c.set(Calendar.DAY_OF_MONTH, 1);
            Calendar endC = day.e();
            endC.add(Calendar.MONTH, 6);
            endC.set(Calendar.DAY_OF_MONTH, 0);
            calendarRange = new CalendarRange();
            calendarRange.setRangeFrom(CalendarDay.c(c));
            calendarRange.setRangeTo(CalendarDay.c(endC));
            dataModel.setCachedRange(calendarRange);
        }
        // With a cached range, the whole cached span is reloaded. Unlike onDaySelected, this path
        // does not call showLoading before the load.
        loadRangeData(calendarRange.getRangeFrom().e(), calendarRange.getRangeTo().e());
    }

    /**
     * Loads the data for the selected day when it lies outside the range already loaded,
     * and widens the stored range accordingly.
     */
    @Override
    public void onDaySelected(@NonNull CalendarDay day) {
        FieldRightResolver dataModel = getDataModel();
        CalendarRange calendarRange = dataModel.getCachedRange();
        if (calendarRange == null) {
            // 12 months range
            Calendar c = day.e();
            c.add(Calendar.MONTH, -6);
            c.set(Calendar.DAY_OF_MONTH, 1);
            Calendar endC = day.e();
            endC.add(Calendar.MONTH, 6);
            endC.set(Calendar.DAY_OF_MONTH, 0);
            calendarRange = new CalendarRange();
            calendarRange.setRangeFrom(CalendarDay.c(c));
            calendarRange.setRangeTo(CalendarDay.c(endC));
            dataModel.setCachedRange(calendarRange);
            // The first selection stores and loads the same twelve-month span that onMonthSelected
            // builds.
            view.showLoading();
            loadRangeData(c, endC);
        } else {
            // A day inside the cached range triggers no load. In the first branch only the start
            // moves, and in the second only the end moves.
            if (day.l(calendarRange.getRangeFrom())) {
                // extend the range backwards up to the day before rangeFrom's month
                Calendar c = day.e();
                // Take a range starting on the first of July and a day in May: c becomes the first
                // of the preceding December. rangeFrom rolls to June 30, so only December 1 to
                // June 30 is fetched and the stored start becomes December 1.
                c.add(Calendar.MONTH, -5);
                c.set(Calendar.DAY_OF_MONTH, 1);
                Calendar rangeFrom = calendarRange.getRangeFrom().e();
                rangeFrom.set(Calendar.DAY_OF_MONTH, 0);
                calendarRange.setRangeFrom(CalendarDay.c(c));
                view.showLoading();
                loadRangeData(c, rangeFrom);
            } else if (day.k(calendarRange.getRangeTo())) {
                Calendar rangeTo = calendarRange.getRangeTo().e();
                // Starting one day after the old end keeps that day from being loaded twice. The
                // new end is the last day of the month five months after the day's month, so a day
                // in March gives August 31.
                rangeTo.add(Calendar.DATE, 1);
                Calendar endC = day.e();
                endC.add(Calendar.MONTH, 6);
                endC.set(Calendar.DAY_OF_MONTH, 0);
                calendarRange.setRangeTo(CalendarDay.c(endC));
                view.showLoading();
                loadRangeData(rangeTo, endC);
            }
        }
    }

    @Override
    public List<CalendarDay> getHolidays() {
        return getDataModel().getWorkdayMarks();
    }

    @Override
    public Map<CalendarDay, List<DayRangeDetail.OrderInfo>> getLeaveOrders() {
        return getDataModel().getOrderInfoMap();
    }

    @Override
    public List<CalendarDay> getPublicHolidays() {
        return getDataModel().getLeaveDays();
    }

    @Override
    public Map<CalendarDay, List<DayRangeDetail.OrderInfo>> getRosterOrders() {
        return getDataModel().getRosterInfoMap();
    }

    @Override
    public Map<CalendarDay, List<DayRangeDetail.OrderInfo>> getPublicHolidayOrders() {
        return getDataModel().getPublicHolidayInfo();
    }

    @Override
    public boolean hasLeaveOn(CalendarDay day) {
        DayRangeDetail rangeDetail = getDayDetail(day);
        if (rangeDetail == null) {
            return false;
        }
        // A day counts as having leave when any of its three leave lists is non-empty; a day with
        // no detail returns false.
        return !CollectionUtils.isEmpty(rangeDetail.getNonAppLeave())
                || !CollectionUtils.isEmpty(rangeDetail.getAppLeave())
                || !CollectionUtils.isEmpty(rangeDetail.getNonAppLeaveCancel());
    }

    @Override
    public DayRangeDetail getDayDetail(CalendarDay day) {
        return getDataModel().getDayDetail(day);
    }
}
