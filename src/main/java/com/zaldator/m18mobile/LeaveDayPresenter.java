package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18roster.R;
import com.zaldator.m18roster.bean.LeaveType;
import com.zaldator.m18roster.bean.WorkShift;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter for editing one or more employee-days: holiday or rest-day flags, shift, or leave. The
 * three *Changed flags record which edits were made and decide what submit sends.
 */
public class LeaveDayPresenter implements LeaveDayContract {

  public final LeaveDayView view;

  public final List<ListItemBean> empDates;
  public int mode;

  public boolean holidayChanged = false;
  public boolean shiftChanged = false;
  public boolean leaveChanged = false;

  public boolean restDay = false;
  public boolean holiday = false;
  public ShiftInfo shiftInfo;
  public LeaveType leaveType;
  public WorkShift workShift;
  public double days = 1;
  public String period = "fullDay";
  public String timeFrom = "00:00";
  public String timeTo = "23:59";

  @SuppressLint("CheckResult")
  public LeaveDayPresenter(LeaveDayView view, List<ListItemBean> empDates, int mode,
      String shiftCode) {
    this.view = view;
    this.mode = mode;
    this.empDates = empDates;

    // With two or more employee-days nothing is prefilled. With exactly one, its matching shift
    // record is copied into workShift. empDates must not be empty, because get(0) is read.
    if (empDates.size() >= 2) {
      leaveType = null;
    } else {
      for (DayRecord dayRecord : empDates.get(0).getItems()) {
        // A record matches only if it is a SHIFT record, the screen mode is SHIFT and its code
        // equals shiftCode. shiftCode must be non-null here. If several records match, the last
        // one wins.
        if (dayRecord.getType() == DayRecord.DayRecordType.SHIFT.getNumber() &&
            mode == DayRecord.DayRecordType.SHIFT.getNumber() &&
            shiftCode.equals(dayRecord.getDate())) {
          workShift = new WorkShift();
          workShift.setId(dayRecord.getShiftId());
          workShift.setCode(dayRecord.getShiftCode());
          workShift.setDesc(dayRecord.getShiftDesc());
          workShift.setColor(dayRecord.getShiftColor());
          // Hours arrive as text, so a non-numeric value throws NumberFormatException out of the
          // constructor.
          workShift.setHoursOfWork(Double.parseDouble(dayRecord.getHoursOfWork()));
          workShift.setWorkSiteId(dayRecord.getWorkSiteId());
          workShift.setWorkSiteName(dayRecord.getWorkSiteName());
          workShift.setWorkSiteCode(dayRecord.getWorkSiteCode());
        }
      }
    }
  }

  /**
   * Sends every selected employee-date pair to clearRoster as a list of {empId, date} under
   * "empDate". On success it flags the roster for refresh and navigates back.
   */
  @SuppressLint("CheckResult")
  @Override
  public void clearShift() {
    HashMap<String, Object> map = new HashMap<>();
    JSONArray empDates = new JSONArray();
    for (ListItemBean listItemBean : this.empDates) {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("empId", listItemBean.getId());
      jsonObject.put("date", listItemBean.getTitle());
      empDates.add(jsonObject);
    }
    map.put("empDate", empDates);
    // Loading is hidden on response, on error and again in doFinally, so it is cleared whichever
    // way the request ends.
    ApiRequests.clearRoster(map)
        .compose(view.getLifecycleTransformer().bindToLifecycle())
        .compose(SchedulerProvider3.applySchedulers())
        .doOnSubscribe(this::showSaveLoading)
        .doOnNext(this::onSaveResponse)
        .doOnError(this::onSaveError)
        .doFinally(view::hideLoading)
        .subscribe(this::onSaveSuccess, new ErrorConsumer() {
          @Override
          public void onError(Throwable throwable) {
            view.showError(throwable.getMessage());
          }
        });
  }

  /**
   * Fetches the shift's details to attach its request-log points, then shows the shift. Does
   * nothing when no shift is set.
   */
  @SuppressLint("CheckResult")
  @Override
  public void initData() {
    if (workShift != null) {
      ApiRequests.getShiftDetail(workShift.getId())
          .compose(view.getLifecycleTransformer().bindToLifecycle())
          .subscribeOn(Schedulers.io())
          .observeOn(Schedulers.io())
          .map(this::collectLogParams)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
              view.showShift(workShift);
            }

            @Override
            public void onError(Throwable e) {
              view.showError(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
          });
    }
  }

  private Boolean collectLogParams(JSONObject jsonObject) throws Exception {
    // Only the first element of "data" is read. An empty or missing array throws, and the error
    // reaches onError.
    JSONObject dataObject = jsonObject.getJSONArray("data").getJSONObject(0);

    // Collects consecutive reqLogPt1..reqLogPt19 entries, stopping at the first missing key
    List<RequestLogPair> pairList = new ArrayList<>();
    for (int i = 1; i < 20 && dataObject.containsKey("reqLogPt" + i); i++) {
      RequestLogPair pair = new RequestLogPair();
      pair.setKey("reqLogPt" + i);
      pair.setValue(dataObject.getString("reqLogPt" + i));
      pairList.add(pair);
    }

    // Replaces any log points the shift already had.
    workShift.setLogPoints(pairList);
    return true;
  }

  /**
   * Marking a holiday clears restDay, so the two are never both set this way. Unmarking leaves
   * restDay unchanged. holidayChanged is set even if the value is the same.
   */
  @Override
  public void setHolidayDay(boolean isHoliday) {
    holidayChanged = true;
    if (isHoliday) {
      holiday = true;
      restDay = false;
    } else {
      holiday = false;
    }
  }

  /**
   * True only for a single employee-day whose records include a HOLIDAY entry. Multiple or no
   * selections give false.
   */
  @Override
  public boolean isHolidayDay() {
    if (this.empDates != null &&
        this.empDates.size() >= 2) {
      return false;
    } else if (this.empDates == null ||
        this.empDates.isEmpty()) {
      return false;
    } else {
      for (DayRecord dayRecord : this.empDates.get(0).getItems()) {
        if (dayRecord.getType() == DayRecord.DayRecordType.HOLIDAY.getNumber()) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * True only for a single employee-day whose records include a REST_DAY entry. Multiple or no
   * selections give false.
   */
  @Override
  public boolean isRestDay() {
    if (this.empDates != null &&
        this.empDates.size() >= 2) {
      return false;
    } else if (this.empDates == null ||
        this.empDates.isEmpty()) {
      return false;
    } else {
      for (DayRecord dayRecord : this.empDates.get(0).getItems()) {
        if (dayRecord.getType() == DayRecord.DayRecordType.REST_DAY.getNumber()) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Sets holidayChanged as well, because submit sends the holiday and rest-day flags together.
   * Marking a rest day clears holiday.
   */
  @Override
  public void setRestDay(boolean isRestDay) {
    holidayChanged = true;
    if (isRestDay) {
      restDay = true;
      holiday = false;
    } else {
      restDay = false;
    }
  }

  @Override
  public boolean isShiftVisible() {
    return workShift != null;
  }

  /**
   * shiftChanged makes submit send the shift fields taken from this object.
   */
  @Override
  public void selectShift(WorkShift workShift) {
    this.workShift = workShift;
    shiftChanged = true;
    view.showShift(workShift);
  }

  @SuppressLint("CheckResult")
  @Override
  public String getWorksite() {
    return workShift != null ? workShift.getWorkSiteName() : "";
  }

  @Override
  public void setShiftColor(String shiftWorkSite) {
    shiftChanged = true;
    if (this.workShift != null) {
      workShift.setColor(shiftWorkSite);
    }
  }

  @Override
  public String getShiftColor() {
    // When a shift is set, its color must be non-null because isEmpty is called on it.
    return workShift != null && !workShift.getColor().isEmpty() ? workShift.getColor() : "";
  }

  @Override
  public double getWorkHour() {
    return workShift != null && workShift.getHoursOfWork() != 0 ? workShift.getHoursOfWork() : 0;
  }

  /**
   * The text must parse as a double, or NumberFormatException is thrown. The flag is set even when
   * there is no shift.
   */
  @Override
  public void changeWorkHour(String shiftHours) {
    shiftChanged = true;
    if (this.workShift != null) {
      this.workShift.setHoursOfWork(Double.parseDouble(shiftHours));
    }
  }

  @Override
  public String getShiftDescription() {
    return workShift != null ? workShift.getDesc() : "";
  }

  @Override
  public String getShiftCode() {
    // For example, code "D1" and desc "Day" give "D1|Day".
    return workShift != null ? workShift.getCode() + "|" + workShift.getDesc() : "";
  }

  @Override
  public void selectWorksite(long id) {
    shiftChanged = true;
    if (this.workShift != null) {
      this.workShift.setWorkSiteId(id);
    }
  }

  /**
   * The first employee's shift time is fetched only while shiftInfo is null; later calls reuse it.
   * Errors are ignored, so the default times stay in place.
   */
  @Override
  @SuppressLint("CheckResult")
  public void selectLeaveType(LeaveType leaveType) {
    leaveChanged = true;
    this.leaveType = leaveType;
    if (shiftInfo == null) {
      ApiRequests.getEmpShiftTime(empDates.get(0).getId())
          .compose(view.getLifecycleTransformer().bindToLifecycle())
          .subscribeOn(Schedulers.io())
          .observeOn(Schedulers.io())
          .map(this::parseShiftInfo)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean aBoolean) {
              // Pushes the fetched start and end times to the view as the leave's time range.
              view.setLeaveTime(timeFrom, timeTo);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
          });
    }
  }

  /**
   * Stores the employee's shift and takes its start and end as the leave times before
   * calculateDays runs.
   */
  private Boolean parseShiftInfo(JSONObject jsonObject) throws Exception {
    JSONObject dataJson = jsonObject.getJSONObject("data");
    shiftInfo = JSON.parseObject(dataJson.toJSONString(), ShiftInfo.class);
    timeFrom = shiftInfo.getStartTime();
    timeTo = shiftInfo.getEndTime();
    calculateDays();
    return true;
  }

  @Override
  public LeaveType getSelectedLeaveType() {
    return leaveType;
  }

  @Override
  public int getNilOption() {
    return leaveType != null ? leaveType.getDisableAdHoc() : 0;
  }

  @Override
  public int getHalfDayOption() {
    return leaveType != null ? leaveType.getDisableAMPM() : 0;
  }

  /**
   * Changing either end of the time range recomputes days and shows the result.
   */
  @Override
  public void changeStartDate(String time) {
    leaveChanged = true;
    this.timeFrom = time;
    days = calculateDays();
    view.setDays(days);
  }

  @Override
  public void changeEndDate(String time) {
    leaveChanged = true;
    this.timeTo = time;
    days = calculateDays();
    view.setDays(days);
  }

  /**
   * "am" and "pm" count as half a day and "fullDay" as one day. "nil" is a custom time range whose
   * days come from the times. Time fields are visible only for "nil". An unknown value leaves
   * period and days unchanged but still sets leaveChanged and hides the times.
   */
  @Override
  public void changeLeaveType(String period) {
    leaveChanged = true;
    switch (period) {
      case "nil":
        this.period = "nil";
        days = calculateDays();
        view.setDays(days);
        break;
      case "am":
        this.period = "am";
        days = 0.5;
        break;
      case "pm":
        this.period = "pm";
        days = 0.5;
        break;
      case "fullDay":
        this.period = "fullDay";
        days = 1;
        break;
    }
    view.setTimeVisible(period.equals("nil"));
  }

  /**
   * Both ends use the first employee's date, so the range always lies within one day. The days are
   * the hours between the times over the leave type's hours of a day.
   */
  public double calculateDays() {
    String date = empDates.get(0).getTitle();
    String dateTo = empDates.get(0).getTitle();

    String startTime = this.timeFrom;
    String endTime = this.timeTo;

    long from = DateFormatter.parse(date + " " + startTime, "yyyy-MM-dd HH:mm").getTime();
    long to = DateFormatter.parse(dateTo + " " + endTime, "yyyy-MM-dd HH:mm").getTime();

    // The hours taken, as a share of the hours of a day's shifts of the leave type, to 2 places.
    return Math.round((to - from) / 3600000d / leaveType.getShifts() * 100) / 100d;
  }

  /**
   * Leave edits take priority. When leaveChanged is set, only saveLeave is called and holiday or
   * shift edits are not sent. Otherwise saveRoster receives only the changed groups plus the full
   * empDate list.
   */
  @SuppressLint("CheckResult")
  @Override
  public void applyLeave() {
    HashMap<String, Object> map = new HashMap<>();
    JSONArray empDates = new JSONArray();
    for (ListItemBean listItemBean : this.empDates) {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("empId", listItemBean.getId());
      jsonObject.put("date", listItemBean.getTitle());
      // For leave, the map holds one empId and date. Each pass overwrites them, so with several
      // entries the last one is sent.
      if (leaveChanged) {
        map.put("empId", listItemBean.getId());
        map.put("date", listItemBean.getTitle());
      }
      empDates.add(jsonObject);
    }

    if (leaveChanged) {
      // leaveType must be non-null whenever leaveChanged is set.
      map.put("leaveTypeId", leaveType.getId());
      map.put("days", days);
      map.put("period", period);
      // Times are sent only for a custom "nil" period.
      if (period.equals("nil")) {
        map.put("timeFrom", timeFrom);
        map.put("timeTo", timeTo);
      }

      ApiRequests.saveLeave(map)
          .compose(view.getLifecycleTransformer().bindToLifecycle())
          .compose(SchedulerProvider3.applySchedulers())
          .doOnSubscribe(this::showEditLoading)
          .doOnNext(this::onEditResponse)
          .doOnError(this::onEditError)
          .doFinally(view::hideLoading)
          .subscribe(this::onEditSuccess, new ErrorConsumer() {
            @Override
            public void onError(Throwable throwable) {
              view.showError(throwable.getMessage());
            }
          });
    } else {
      if (holidayChanged) {
        map.put("isHoliday", holiday);
        map.put("isRestDay", restDay);
      }
      if (shiftChanged) {
        // workShift must be non-null whenever shiftChanged is set.
        map.put("shiftId", workShift.getId());
        map.put("shiftWorkSiteId", workShift.getWorkSiteId());
        map.put("shiftHoursOfWork", workShift.getHoursOfWork());
        map.put("shiftColor", workShift.getColor());
      }
      map.put("empDate", empDates);
      ApiRequests.saveRoster(map)
          .compose(view.getLifecycleTransformer().bindToLifecycle())
          .compose(SchedulerProvider3.applySchedulers())
          .doOnSubscribe(this::showSubmitLoading)
          .doOnNext(this::onSubmitResponse)
          .doOnError(this::onSubmitError)
          .doFinally(view::hideLoading)
          .subscribe(this::onSubmitSuccess, new ErrorConsumer() {
            @Override
            public void onError(Throwable throwable) {
              view.showError(throwable.getMessage());
            }
          });
    }
  }

  /**
   * The save, edit and submit handler groups behave the same way. Each shows loading on subscribe
   * and hides it on response or error. On success each requests a roster refresh and closes the
   * screen.
   */
  private void showSaveLoading(Disposable disposable) throws Exception {
    view.showLoading();
  }

  private void onSaveResponse(JSONObject jsonObject) throws Exception {
    view.hideLoading();
  }

  private void onSaveError(Throwable throwable) throws Exception {
    view.hideLoading();
  }

  private void onSaveSuccess(JSONObject jsonObject) throws Exception {
    view.getPresenter(RosterPermission.class).setNeedRefresh(true);
    view.back();
  }

  private void showEditLoading(Disposable disposable) throws Exception {
    view.showLoading();
  }

  private void onEditResponse(JSONObject jsonObject) throws Exception {
    view.hideLoading();
  }

  private void onEditError(Throwable throwable) throws Exception {
    view.hideLoading();
  }

  private void onEditSuccess(JSONObject jsonObject) throws Exception {
    view.getPresenter(RosterPermission.class).setNeedRefresh(true);
    view.back();
  }

  private void showSubmitLoading(Disposable disposable) throws Exception {
    view.showLoading();
  }

  private void onSubmitResponse(JSONObject jsonObject) throws Exception {
    view.hideLoading();
  }

  private void onSubmitError(Throwable throwable) throws Exception {
    view.hideLoading();
  }

  private void onSubmitSuccess(JSONObject jsonObject) throws Exception {
    view.getPresenter(RosterPermission.class).setNeedRefresh(true);
    view.back();
  }

  /**
   * Starts a worksite search rather than displaying a message.
   */
  @Override
  public void openWorksiteLookup() {
    FilterConfig config =
        new FilterConfig(view.getString(R.string.m18roster_worksite),
                         view.getString(R.string.m18roster_worksite),
                         "worksite", 0L);
    view.startSearch(config);
  }

  @Override
  public void removeThisFragment() {
    LeaveTypeSearchConfig filterConfig =
        new LeaveTypeSearchConfig(ResourceManager.getString(R.string.m18roster_leave_type));
    view.startSearch(filterConfig);
  }

  /**
   * The shift search lists the shifts held by the RosterPermission presenter.
   */
  @Override
  public void openShiftLookup() {
    ShiftSearchConfig dayConfig =
        new ShiftSearchConfig(ResourceManager.getString(R.string.m18roster_shift));
    dayConfig.setShiftList(view.getPresenter(RosterPermission.class).getShiftList());
    view.startSearch(dayConfig);
  }

  @Override
  public void onCreate(Bundle savedState) {

  }
}
