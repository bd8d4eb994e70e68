/*
 * Presents the header of a leave application by reading and writing date and exclusion fields on
 * the held LeaveAppMain, and by asking the service model for each field's right. Before a date is
 * stored, it checks that the start is not after the end and that the span is within three years.
 * On submit it checks the required fields and makes sure holiday data covers the chosen dates.
 * When the range falls outside the cached one, it fetches four lists in parallel, then saves the
 * application and hides navigation. The service model comes from the view on every call, so the
 * view must supply it first.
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
import com.zaldator.m18leaveessp.model.HKMLSetup;
import com.zaldator.m18leaveessp.model.LeaveApp;
import com.zaldator.m18leaveessp.model.LeaveAppMain;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class LeaveAppPresenter implements LeaveAppContract {

    public LeaveAppHeaderView view;
    @NonNull
    public LeaveApp leaveApp;
    @NonNull
    public LeaveAppMain leaveAppMain;

    public LeaveAppPresenter(LeaveAppHeaderView view, @NonNull LeaveApp leaveApp, @NonNull LeaveAppMain main) {
        this.view = view;
        this.leaveApp = leaveApp;
        this.leaveAppMain = main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    /**
     * Looked up from the view on each call rather than kept in a field; rights, HKML setup, cached
     * range and holiday storage all go through whatever model the view returns.
     */
    public final FieldRightResolver getLeaveAppService() {
        return view.getModel(FieldRightResolver.class);
    }

    /**
     * A null calendar yields the literal "1900-01-01", while a real calendar that formats to that
     * same day yields ""; any other date is formatted as yyyy-MM-dd, e.g. 5 March 2024 gives
     * "2024-03-05".
     */
    public final String formatDate(Calendar calendar) {
        if (calendar == null) {
            return "1900-01-01";
        }
        String value = DateFormatter.formatCalendar(calendar, "yyyy-MM-dd");
        if (value.equals("1900-01-01")) {
            return "";
        }
        return value;
    }


    /**
     * Skips the network when the leave dates lie inside the cached range. Otherwise it asks the
     * service for a range anchored at the leave start and fetches holidays from that range's
     * start.
     */
    public Observable<Boolean> loadHolidayRange() {
        CalendarRange calendarRange = getLeaveAppService().getCachedRange();
        Calendar min = calendarRange.getRangeFrom().e();
        Calendar max = calendarRange.getRangeTo().e();

        // Both dates must parse here; submit only reaches this call after validateFields has found
        // both non-empty.
        Calendar fromDate = DateFormatter.parseCalendar(leaveAppMain.getDateFrom(), "yyyy-MM-dd");
        Calendar toDate = DateFormatter.parseCalendar(leaveAppMain.getDateTo(), "yyyy-MM-dd");

        // Example: cached range 2024-01-01..2024-06-30 and leave 2024-06-28..2024-07-03; the end
        // is after max, so a new range is computed and loaded.
        if (toDate.after(max) || fromDate.before(min)) {
            CalendarRange calculated = getLeaveAppService().getCalendarRange(fromDate);
            Calendar from = calculated.getRangeFrom().e();
            Calendar to = calculated.getRangeTo().e();
            // If the computed range ends before the leave end, the range is stretched to the leave
            // end and the request uses toDate. Otherwise toDate is replaced by the range's own
            // end, so the whole computed range is fetched.
            if (to.before(toDate)) {
                calculated.setRangeTo(CalendarDay.c(toDate));
            } else {
                toDate = to;
            }
            return loadHolidays(from, toDate);
        } else {
            // Already covered: emits true at once, so submit goes straight to saving.
            return Observable.just(true);
        }
    }

    /**
     * Issues four requests over the same from/to strings: employee holidays, roster holidays,
     * public holidays and day ranges. Each mapper stores its result on the service model as a side
     * effect. combineLatest emits only after all four have emitted, and an error from any one of
     * them fails the whole stream.
     */
    @SuppressLint("checkResult")
    public final Observable<Boolean> loadHolidays(@NonNull Calendar dateFrom, @NonNull Calendar dateTo) {
        String from = formatDate(dateFrom);
        String to = formatDate(dateTo);
        return Observable.combineLatest(
                LeaveApi.getHolidayInfo(from, to, "empHldInfo")
                        .compose(view.getSchedulers().io())
                        .compose(SchedulerProvider3.main())
                        .map(this::applyEmpHolidays),
                LeaveApi.getHolidayInfo(from, to, "roster")
                        .compose(view.getSchedulers().io())
                        .compose(SchedulerProvider3.main())
                        .map(this::applyRosterHolidays),
                LeaveApi.getHolidayInfo(from, to, "pubHldCal")
                        .compose(view.getSchedulers().io())
                        .compose(SchedulerProvider3.main())
                        .map(this::applyPublicHolidays),
                LeaveApi.getDayRange(from, to)
                        .compose(view.getSchedulers().io())
                        .compose(SchedulerProvider3.main())
                        .map(this::applyDayRangeDetails),
                (employeeHolidayApplied, rosterHolidayApplied, publicHolidayApplied, dayRangeApplied) -> combineResults(employeeHolidayApplied, rosterHolidayApplied, publicHolidayApplied, dayRangeApplied)
        );
    }

    /**
     * Null is turned into "" so callers can use TextUtils.isEmpty and String.compareTo without
     * null checks; getDateTo and getExpConfineDate do the same.
     */
    @Override
    public String getDateFrom() {
        String value = leaveAppMain.getDateFrom();
        return value == null ? "" : value;
    }

    @Override
    public String getDateTo() {
        String value = leaveAppMain.getDateTo();
        return value == null ? "" : value;
    }

    @Override
    public String getExpConfineDate() {
        String value = leaveAppMain.getExpConfineDate();
        return value == null ? "" : value;
    }

    /**
     * Unlike the date getters, the exclusion getters pass null through unchanged.
     */
    @Override
    public String getExHold() {
        return leaveAppMain.getExHold();
    }

    @Override
    public String getExHoldType() {
        return leaveAppMain.getExHoldType();
    }

    @Override
    public String getExRest() {
        return leaveAppMain.getExRest();
    }

    @Override
    public String getExSat() {
        return leaveAppMain.getExSat();
    }

    @Override
    public String getExSun() {
        return leaveAppMain.getExSun();
    }

    @Override
    public FieldRight getDateFromRight() {
        return getLeaveAppService().getFieldRight("leaveapp", "dateFrom");
    }

    @Override
    public FieldRight getDateToRight() {
        return getLeaveAppService().getFieldRight("leaveapp", "dateTo");
    }

    @Override
    public FieldRight getExHoldRight() {
        return getLeaveAppService().getFieldRight("leaveapp", "exHold");
    }

    /**
     * Hold type is hidden whenever exHold is "inc", whatever its stored right; the literal is the
     * receiver, so a null exHold falls through to the stored right.
     */
    @Override
    public FieldRight getExHoldTypeRight() {
        if ("inc".equals(getExHold())) {
            return FieldRight.HIDDEN;
        }
        return getLeaveAppService().getFieldRight("leaveapp", "exHoldType");
    }

    @Override
    public FieldRight getExRestRight() {
        return getLeaveAppService().getFieldRight("leaveapp", "exRest");
    }

    @Override
    public FieldRight getExSatRight() {
        return getLeaveAppService().getFieldRight("leaveapp", "exSat");
    }

    @Override
    public FieldRight getExSunRight() {
        return getLeaveAppService().getFieldRight("leaveapp", "exSun");
    }

    /**
     * Empty input clears the start date without checks. A non-empty date is rejected, and the
     * stored value is kept, when it is after the end date or more than three years before it.
     * Order is plain string comparison, which matches date order for yyyy-MM-dd strings.
     */
    @Override
    public void setDateFrom(String dateFrom) {
        String dateTo = getDateTo();
        if (TextUtils.isEmpty(dateFrom)) {
            leaveAppMain.setDateFrom(dateFrom);
        } else {
            if (!TextUtils.isEmpty(dateTo) && dateFrom.compareTo(dateTo) > 0) {
                view.showMessage(R.string.m18leaveessp_app_date_from_must_be_earlier);
                view.showNavigation();
                return;
            }
            if (!TextUtils.isEmpty(dateTo)) {
                boolean overThreeYears = isOverThreeYears(dateFrom, dateTo);
                if (overThreeYears) {
                    // The error shows the earliest allowed start: the end year minus three with
                    // the same month and day, e.g. end 2024-05-10 gives 2021-05-10.
                    String eraYear = Integer.parseInt(dateTo.substring(0, 4)) - 3 + dateTo.substring(4);
                    view.showError(view.getString(R.string.m18leaveessp_error_date_range, eraYear, dateTo));
                    view.showNavigation();
                    return;
                }
            }
            leaveAppMain.setDateFrom(dateFrom);

            HKMLSetup setup = getLeaveAppService().getHkmlSetup();

            // Date rules run only when expected confinement applies and a setup exists. The
            // default is applied after applyDateRules, and only when no end date was set;
            // setDateTo runs the same two steps in the reverse order.
            if (isExpEnabled() && setup != null) {
                LeaveAppHelper.applyDateRules(setup, leaveAppMain);

                if (TextUtils.isEmpty(dateTo)) {
                    LeaveAppHelper.applyDefaultDateFrom(setup, leaveAppMain);
                }
            }
        }
        // Navigation is shown again on every path, and the rejection branches show it before
        // returning.
        view.showNavigation();
    }

    /**
     * Mirrors setDateFrom for the end date: empty input clears it, and a non-empty value is stored
     * only if it is not before the start and within three years of it.
     */
    @Override
    public void setDateTo(String dateTo) {
        String dateFrom = getDateFrom();
        if (TextUtils.isEmpty(dateTo)) {
            leaveAppMain.setDateTo(dateTo);
        } else {
            if (!TextUtils.isEmpty(dateFrom) && dateFrom.compareTo(dateTo) > 0) {
                view.showMessage(R.string.m18leaveessp_app_date_from_must_be_earlier);
                view.showNavigation();
                return;
            }
            if (!TextUtils.isEmpty(dateTo)) {
                // With no start date, isOverThreeYears returns false, so the end date is accepted
                // on its own.
                boolean overThreeYears = isOverThreeYears(dateFrom, dateTo);
                if (overThreeYears) {
                    // The error shows the latest allowed end: the start year plus three with the
                    // same month and day, e.g. start 2021-05-10 gives 2024-05-10.
                    String eraYear = Integer.parseInt(dateFrom.substring(0, 4)) + 3 + dateFrom.substring(4);
                    view.showError(view.getString(R.string.m18leaveessp_error_date_range, dateFrom, eraYear));
                    view.showNavigation();
                    return;
                }
            }
            leaveAppMain.setDateTo(dateTo);

            HKMLSetup setup = getLeaveAppService().getHkmlSetup();

            if (isExpEnabled() && setup != null) {
                // The default for the end date is applied before applyDateRules, and only when
                // there was no start date yet.
                if (TextUtils.isEmpty(dateFrom)) {
                    LeaveAppHelper.applyDefaultDateTo(setup, leaveAppMain);
                }
                LeaveAppHelper.applyDateRules(setup, leaveAppMain);
            }
        }
        view.showNavigation();
    }

    /**
     * The confinement date must lie between dateFrom and dateTo by string order, and each bound is
     * checked only when it is set. Out-of-range input shows a message and keeps the old value.
     */
    @Override
    public void setExpConfineDate(String expConfineDate) {
        if (!TextUtils.isEmpty(leaveAppMain.getDateFrom()) && expConfineDate.compareTo(leaveAppMain.getDateFrom()) < 0) {
            view.showMessage(R.string.m18leaveessp_error_exp_date_of_confine_early);
        } else if (!TextUtils.isEmpty(leaveAppMain.getDateTo()) && expConfineDate.compareTo(leaveAppMain.getDateTo()) > 0) {
            view.showMessage(R.string.m18leaveessp_error_exp_date_of_confine_late);
        } else {
            leaveAppMain.setExpConfineDate(expConfineDate);
        }
        view.showNavigation();
    }

    @Override
    public void setExHold(String exHold) {
        leaveAppMain.setExHold(exHold);
    }

    @Override
    public void setExHoldType(String exHoldType) {
        leaveAppMain.setExHoldType(exHoldType);
    }

    @Override
    public void setExRest(String exRest) {
        leaveAppMain.setExRest(exRest);
    }

    @Override
    public void setExSat(String exSat) {
        leaveAppMain.setExSat(exSat);
    }

    @Override
    public void setExSun(String exSun) {
        leaveAppMain.setExSun(exSun);
    }

    /**
     * Returns before any request when a required field is empty. Otherwise progress shows on
     * subscribe, holiday data is ensured, and saveOrder writes the application. On success
     * navigation is hidden, and on failure the error message is shown. Progress is hidden on the
     * value, on error and again in doFinally.
     */
    @SuppressLint("checkResult")
    @Override
    public void submit() {
        if (validateFields()) {
            loadHolidayRange()
                    .map(this::saveOrder)
                    .compose(view.getSchedulers().io())
                    .compose(SchedulerProvider3.main())
                    .doOnSubscribe(this::onSubmitStart)
                    .doOnNext(this::hideProgress)
                    .doOnError(this::onSubmitError)
                    .doFinally(() -> view.hideProgress())
                    .subscribe(this::onSubmitDone, new ErrorConsumer() {
                        @Override
                        public void accept(Throwable throwable) {
                            view.showError(throwable.getMessage());
                        }
                    });
        }
    }

    private void onSubmitStart(Disposable handle) throws Exception {
        view.showProgress();
    }

    private void hideProgress(Boolean aBoolean) throws Exception {
        view.hideProgress();
    }

    private void onSubmitDone(Boolean aBoolean) throws Exception {
        view.hideNavigation();
    }

    private void onSubmitError(Throwable throwable) throws Exception {
        view.hideProgress();
    }

    /**
     * The confinement date is required only when expected confinement applies; any empty required
     * field shows one shared message and returns false.
     */
    public final boolean validateFields() {
        boolean emptyDateFrom = TextUtils.isEmpty(getDateFrom());
        boolean emptyDateTo = TextUtils.isEmpty(getDateTo());
        boolean emptyConfineDate = TextUtils.isEmpty(getExpConfineDate()) && isExpEnabled();
        if (emptyDateFrom || emptyDateTo || emptyConfineDate) {
            view.showMessage(R.string.m18leaveessp_error_field_empty);
            return false;
        }
        return true;
    }

    /**
     * Attaches the edited main record to the application before saving, so the save carries the
     * latest header edits; the incoming flag is ignored.
     */
    private Boolean saveOrder(Boolean aBoolean) throws Exception {
        leaveApp.setOrderMain(leaveAppMain);
        LeaveAppHelper.saveLeaveApp(getLeaveAppService(), leaveApp);
        return true;
    }

    public boolean isExpEnabled() {
        return LeaveAppHelper.isExpConfineRequired(leaveAppMain);
    }

    /**
     * Returns HIDDEN unless confinement applies, so the stored right is consulted only when the
     * field is in use.
     */
    @Override
    public FieldRight getExpConfineDateRight() {
        if (isExpEnabled()) {
            return getLeaveAppService().getFieldRight("leaveapp", "expConfineDate");
        }
        return FieldRight.HIDDEN;
    }

    // Three years are 1096 days, or 1097 when a 29 February may fall inside the range.
    public final boolean isOverThreeYears(String start, String end) {
        // Empty input on either side, or a ParseException, leaves the result false; the exception
        // is printed and not rethrown.
        boolean moreThanThreeYears = false;
        try {
            if (!start.isEmpty() && !end.isEmpty()) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date endDate = format.parse(end);
                Date startDate = format.parse(start);
                long diff = endDate.getTime() - startDate.getTime();
                // Integer division truncates the millisecond gap to whole days, e.g. 2021-01-01 to
                // 2024-01-01 gives 1095.
                long days = diff / (1000 * 60 * 60 * 24);

                // Date.getYear counts from 1900 and getMonth from 0, hence the +1900 and +1.
                int startYear = startDate.getYear() + 1900;
                int endYear = endDate.getYear() + 1900;
                int startMonth = startDate.getMonth() + 1;
                int endMonth = endDate.getMonth() + 1;

                // The threshold is 1097 when the start year is divisible by 4 and the start is in
                // January or February, or when the end year is divisible by 4 and the end is after
                // February. It is also 1097 when the first or second year after the start is
                // divisible by 4 and earlier than the end year. Example: 2021-03-01 to 2024-03-01
                // is 1096 days with threshold 1097, so it is not over.
                if (startYear % 4 == 0 && startMonth <= 2) {
                    moreThanThreeYears = days >= 1097;
                } else if (endYear % 4 == 0 && endMonth > 2) {
                    moreThanThreeYears = days >= 1097;
                } else if (startYear + 1 < endYear && (startYear + 1) % 4 == 0) {
                    moreThanThreeYears = days >= 1097;
                } else if (startYear + 2 < endYear && (startYear + 2) % 4 == 0) {
                    moreThanThreeYears = days >= 1097;
                } else {
                    // No leap day applies, e.g. 2021-01-01 to 2024-01-02 is 1096 days, which meets
                    // 1096 and counts as over.
                    moreThanThreeYears = days >= 1096;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return moreThanThreeYears;
    }

    /**
     * Reads data.holidayList as comma-separated yyyy-MM-dd dates. An empty value stores an empty
     * list, which replaces the earlier employee holidays.
     */
    private Boolean applyEmpHolidays(JSONObject jsonObject) throws Exception {
        JSONObject resultJson = jsonObject.getJSONObject("data");
        String datesStr = resultJson.getString("holidayList");
        List<CalendarDay> dates = new ArrayList<>();
        if (!TextUtils.isEmpty(datesStr)) {
            String[] dateArray = datesStr.split(",");
            for (String dateStr : dateArray) {
                Date date = DateFormatter.parse(dateStr, "yyyy-MM-dd");
                dates.add(CalendarDay.d(date));
            }
        }
        getLeaveAppService().setEmpHolidays(dates);
        return true;
    }

    /**
     * Same parsing as the employee list, stored as roster holidays.
     */
    private Boolean applyRosterHolidays(JSONObject jsonObject) throws Exception {
        JSONObject resultJson = jsonObject.getJSONObject("data");
        String datesStr = resultJson.getString("holidayList");
        List<CalendarDay> dates = new ArrayList<>();
        if (!TextUtils.isEmpty(datesStr)) {
            String[] dateArray = datesStr.split(",");
            for (String dateStr : dateArray) {
                Date date = DateFormatter.parse(dateStr, "yyyy-MM-dd");
                dates.add(CalendarDay.d(date));
            }
        }
        getLeaveAppService().setRosterHolidays(dates);
        return true;
    }

    /**
     * Same parsing as the employee list, stored as public holidays.
     */
    private Boolean applyPublicHolidays(JSONObject jsonObject) throws Exception {
        JSONObject resultJson = jsonObject.getJSONObject("data");
        String datesStr = resultJson.getString("holidayList");
        List<CalendarDay> dates = new ArrayList<>();
        if (!TextUtils.isEmpty(datesStr)) {
            String[] dateArray = datesStr.split(",");
            for (String dateStr : dateArray) {
                Date date = DateFormatter.parse(dateStr, "yyyy-MM-dd");
                dates.add(CalendarDay.d(date));
            }
        }
        getLeaveAppService().setPubHolidays(dates);
        return true;
    }

    /**
     * Turns the data array into DayRangeDetail objects by serialising it back to a JSON string and
     * parsing it with fastjson.
     */
    private Boolean applyDayRangeDetails(JSONObject jsonObject) throws Exception {
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        List<DayRangeDetail> details = JSON.parseArray(jsonArray.toJSONString(), DayRangeDetail.class);
        getLeaveAppService().setDayRanges(details);
        return true;
    }

    /**
     * The mappers have already stored their data, so the combiner ignores its four inputs and only
     * signals completion with true.
     */
    public static Boolean combineResults(Boolean mapObj1, Boolean mapObj2, Boolean mapObj3, Boolean mapObj4) throws Exception {
        return true;
    }
}
