/*
 * Keeps one leave-application line and edits it in place. Period, date and time handlers write the
 * footer, recompute its days from the period, and then call view.onCompleted so the form redraws.
 * Field rights come from the view's FieldRightResolver and are tightened by the header's status
 * and the line's period. save puts the line into the application's footer list, recalculates the
 * header through LeaveAppHelper, and asks the view to refresh.
 */
package com.zaldator.m18mobile;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zaldator.m18base.model.FieldRight;
import com.zaldator.m18leaveessp.R;
import com.zaldator.m18leaveessp.model.LeaveApp;
import com.zaldator.m18leaveessp.model.LeaveAppFooter;
import com.zaldator.m18leaveessp.model.LeaveAppMain;
import com.zaldator.m18leaveessp.model.LeaveType;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for editing one footer line of a leave application. Edits go straight into the footer
 * object, and onCompleted tells the view to redraw.
 */
public class LeaveAppFooterPresenter implements LeaveAppFooterContract {

  /**
   * Receives the redraw, error, picker and refresh calls, and supplies the FieldRightResolver
   * through getService.
   */
  public OrderLoadCallback view;
  /**
   * The whole application: save writes this line into its footer list, and getLeaveAppMain creates
   * its header when it is missing.
   */
  @NonNull
  public LeaveApp leaveApp;
  @NonNull
  public LeaveAppFooter footer;
  /**
   * Supplies the rounding rule when the period is nil. It starts as the footer's type and is
   * replaced by onLeaveTypeSelected.
   */
  @NonNull
  public LeaveType leaveType;
  // position of the footer in the order, or -1 for a new footer
  public int index;

  public LeaveAppFooterPresenter(OrderLoadCallback view, @NonNull LeaveApp leaveApp,
                            @NonNull LeaveAppFooter footer, int index) {
    this.view = view;
    this.leaveApp = leaveApp;
    this.footer = footer;
    this.index = index;
    // Starts with the footer's own leave type; onLeaveTypeSelected later replaces it.
    this.leaveType = footer.getLeaveType();
  }

  @Override
  public void onCreate(Bundle outState) {

  }

  @Override
  public void onLeaveTypeSelected(LeaveType leaveType) {
    // Copies the id, the code and both descriptions, so the footer keeps showing the chosen type
    // without the LeaveType object.
    footer.setLeaveTypeId(leaveType.getId());
    footer.setLeaveTypeCode(leaveType.getCode());
    footer.setLeaveTypeDesc(leaveType.getDesc());
    footer.setLeaveTypeStDesc(leaveType.getStDesc());
    // This must change as well, because updateDays reads rounding from this object and not from
    // the footer. Days are not recomputed here; the next period, date or time change does that.
    this.leaveType = leaveType;
    view.onCompleted();
  }

  public boolean canGrant() {
    return isGrantApplicable();
  }

  /**
   * Grant depends only on the header's status, not on anything in this line.
   */
  public boolean isGrantApplicable() {
    return LeaveAppHelper.isGrantEnabled(getLeaveAppMain());
  }

  @Override
  public boolean isGrant() {
    return footer.isGrant();
  }

  @Override
  public void onPeriodChanged(String period) {
    // The period is set, and its times defaulted or cleared, before updateDays runs, because
    // updateDays reads both from the footer.
    LeaveAppHelper.applyPeriod(getFieldRightService().getDataModel(), period, footer);
    updateDays();
    view.onCompleted();
  }

  /**
   * Days follow the period. A full day counts 1 and am or pm counts 0.5, while nil computes days
   * from the dates and times using the leave type's rounding. Any other value leaves days
   * unchanged.
   */
  public final void updateDays() {
    final String period = getPeriod();
    // getPeriod turns a null period into an empty string, so this string switch cannot throw a
    // NullPointerException; an empty period matches no case. Example: nil from 09:00 to 13:00 on a
    // day-based line is 4 hours, or 0.5 day before rounding.
    switch (period) {
      case "fullDay":
        footer.setDays(1);
        break;
      case "am":
      case "pm":
        footer.setDays(0.5);
        break;
      case "nil":
        footer.setDays(
                LeaveAppHelper.calculateDays(
                        getFieldRightService().getDataModel(),
                        footer,
                        getLeaveType().getAdhocRoundingcomb(),
                        getLeaveType().getAdhocRoundingnum()
                )
        );
        break;
    }
  }

  @Override
  public void onStartDateChanged(String date) {
    // The new value is checked together with the three stored ones, and the footer changes only if
    // the range stays valid. onCompleted runs either way to refresh the view.
    if (validateDateRange(date, getEndDate(), getStartTime(), getEndTime())) {
      footer.setStartDate(date);
      updateDays();
    }
    view.onCompleted();
  }

  @Override
  public void onStartTimeChanged(String time) {
    if (validateDateRange(getStartDate(), getEndDate(), time, getEndTime())) {
      footer.setStartTime(time);
      updateDays();
    }
    view.onCompleted();
  }

  @Override
  public void onEndDateChanged(String date) {
    if (validateDateRange(getStartDate(), date, getStartTime(), getEndTime())) {
      footer.setEndDate(date);
      updateDays();
    }
    view.onCompleted();
  }

  @Override
  public void onEndTimeChanged(String time) {
    if (validateDateRange(getStartDate(), getEndDate(), getStartTime(), time)) {
      footer.setEndTime(time);
      updateDays();
    }
    view.onCompleted();
  }

  /**
   * Compares plain strings, so ordering is only right for fixed-width, zero-padded date and time
   * text. Any empty part skips the check, and an equal start and end counts as invalid.
   */
  public final boolean validateDateRange(String startDate, String endDate, String startTime, String endTime) {
    boolean isValid = true;
    if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate) &&
            !TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
      String startDateTime = startDate + " " + startTime;
      String endDateTime = endDate + " " + endTime;
      // Example: on the same date, a start of 13:00 and an end of 09:00 compares greater. The edit
      // is refused and the error is shown, so the caller keeps the stored value.
      if (startDateTime.compareTo(endDateTime) >= 0) {
        isValid = false;
        view.showErrorMessage(R.string.m18leaveessp_error_start_date_late_than_end_date);
      }
    }
    return isValid;
  }

  @Override
  public FieldRight getLeaveTypeRight() {
    // Leave type keeps whatever right the resolver gives. Only dates, times and days are locked by
    // status and period.
    return getFieldRightService().getFieldRight("leaveappt", "leaveTypeId");
  }

  @Override
  public FieldRight getStartDateRight() {
    FieldRight right = getFieldRightService().getFieldRight("leaveappt", "startDate");
    // A NORMAL right becomes READ_ONLY while dates are locked; any other right passes through
    // unchanged.
    return right == FieldRight.NORMAL && !canEditDates() ? FieldRight.READ_ONLY : right;
  }

  @Override
  public FieldRight getEndDateRight() {
    FieldRight right = getFieldRightService().getFieldRight("leaveappt", "endDate");
    return right == FieldRight.NORMAL && !canEditDates() ? FieldRight.READ_ONLY : right;
  }

  @Override
  public FieldRight getStartTimeRight() {
    FieldRight right = getFieldRightService().getFieldRight("leaveappt", "startTime");
    return right == FieldRight.NORMAL && !canEditDates() ? FieldRight.READ_ONLY : right;
  }

  @Override
  public FieldRight getEndTimeRight() {
    FieldRight right = getFieldRightService().getFieldRight("leaveappt", "endTime");
    return right == FieldRight.NORMAL && !canEditDates() ? FieldRight.READ_ONLY : right;
  }

  public boolean canEditDates() {
    final String status = getLeaveAppMain().getStatus();
    if (!TextUtils.isEmpty(status)) {
      switch (status) {
        case "I":
        case "Y":
          return false;
        default:
          break;
      }
    }

    return getPeriod().equals("nil");
  }

  @Override
  public FieldRight getDaysRight() {
    FieldRight right = getFieldRightService().getFieldRight("leaveappt", "days");
    return right == FieldRight.NORMAL && !canEditDates() ? FieldRight.READ_ONLY : right;
  }

  @Override
  public FieldRight getPeriodRight() {
    FieldRight right = getFieldRightService().getFieldRight("leaveappt", "period");
    // Period becomes read-only when UomChecker finds the header's entitlement unit empty; the unit
    // is read from the header, not from this line.
    return right == FieldRight.NORMAL && UomChecker.isEmpty(getLeaveAppMain().getEntitleTypeUom()) ? FieldRight.READ_ONLY : right;
  }

  @Override
  public FieldRight getFilingDateRight() {
    FieldRight right = getFieldRightService().getFieldRight("leaveappt", "filingDate");
    // Filing date is never editable here: NORMAL becomes READ_ONLY.
    return right == FieldRight.NORMAL ? FieldRight.READ_ONLY : right;
  }

  @Override
  public FieldRight getGrantRight() {
    FieldRight right = getFieldRightService().getFieldRight("leaveappt", "grant");
    // Grant is hidden unless the header allows it, and even then it is at most read-only.
    if (canGrant()) {
      return right == FieldRight.NORMAL ? FieldRight.READ_ONLY : right;
    } else {
      return FieldRight.HIDDEN;
    }
  }

  /**
   * Creates an empty header on first use, so callers never get null.
   */
  public final LeaveAppMain getLeaveAppMain() {
    if (leaveApp.getOrderMain() == null) {
      leaveApp.setOrderMain(new LeaveAppMain());
    }
    return leaveApp.getOrderMain();
  }

  @Override
  public double getDays() {
    return footer.getDays();
  }

  @Override
  public void setDays(double days) {
    footer.setDays(days);
  }

  @Override
  public LeaveType getLeaveType() {
    // When the field is null, an empty LeaveType is created and kept, so updateDays can call its
    // rounding getters without a null check.
    if (leaveType == null) {
      leaveType = new LeaveType();
    }
    return leaveType;
  }

  @Override
  public String getFilingDate() {
    final String filingDate = footer.getFilingDate();
    // Each value getter turns null into an empty string, which validateDateRange treats as a
    // missing part and skips.
    return filingDate == null ? "" : filingDate;
  }

  @Override
  public String getStartDate() {
    final String startDate = footer.getStartDate();
    return startDate == null ? "" : startDate;
  }

  @Override
  public String getEndDate() {
    final String endDate = footer.getEndDate();
    return endDate == null ? "" : endDate;
  }

  @Override
  public String getStartTime() {
    final String startTime = footer.getStartTime();
    return startTime == null ? "" : startTime;
  }

  @Override
  public String getEndTime() {
    final String endTime = footer.getEndTime();
    return endTime == null ? "" : endTime;
  }

  @Override
  public String getLeaveTypeDescText() {
    // The short description is used when it is present; otherwise FieldFormatter combines the
    // description with the code.
    if (footer.getLeaveTypeStDesc() != null && !footer.getLeaveTypeStDesc().isEmpty()) {
      return footer.getLeaveTypeStDesc();
    } else {
      return FieldFormatter.formatDesc(footer.getLeaveTypeDesc(), footer.getLeaveTypeCode());
    }
  }

  @Override
  public String getPeriod() {
    final String period = footer.getPeriod();
    return period == null ? "" : period;
  }

  @Override
  public boolean isEntitleUomEmpty() {
    // Reads the line's own entitlement unit, which LeaveAppHelper sets on the lines it builds or
    // retypes.
    return UomChecker.isEmpty(footer.getEntitleTypeUom());
  }

  @Override
  public String getDaysText() {
    // Example: 1.0 shows as 1, and 0.5 shows as 0.5.
    return LeaveAppHelper.formatDays(footer.getDays());
  }

  @Override
  public void save() {
    // Index -1 appends a new footer. An index beyond the list size leaves the list unchanged, but
    // the application is still saved.
    if (index == -1) {
      getOrderFooters().add(footer);
    } else {
      if (getOrderFooters().size() > index) {
        getOrderFooters().set(index, footer);
      }
    }
    // Runs after the list update, so the header's range and total include this line. It also posts
    // LeaveAppChangedEvent.
    LeaveAppHelper.saveLeaveApp(leaveApp);
    view.onRefresh();
  }

  @Override
  public void onLeaveTypeClick() {
    // The picker opens with the line's current leave type id already selected.
    PickerParams pickerParams = new PickerParams(ResourceManager.getString(R.string.m18leaveessp_leave_type));
    pickerParams.setSelectedId(footer.getLeaveTypeId());
    view.showPicker(pickerParams);
  }

  public final List<LeaveAppFooter> getOrderFooters() {
    // The list is created on first use, so the add and set calls in save never meet a null list.
    if (leaveApp.getOrderFooter() == null) {
      leaveApp.setOrderFooter(new ArrayList<>());
    }
    return leaveApp.getOrderFooter();
  }

  public final FieldRightResolver getFieldRightService() {
    // Looked up from the view on every call; nothing is cached here.
    return view.getService(FieldRightResolver.class);
  }


}
