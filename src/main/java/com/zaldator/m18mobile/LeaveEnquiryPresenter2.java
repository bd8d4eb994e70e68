/*
 * Backs a leave enquiry search screen. It holds a ManLeaveSearchFilter, checks access and loads
 * field rights and default dates in loadData, and hands the filter to the view when a search
 * starts. loadData zips three requests: the access check, field rights (or an empty set when the
 * server lacks support), and default dates (or nothing). It reports one success or the first error
 * to the view. The setters and getters edit and read the filter, turning null into empty text, and
 * a date change is kept only when dateFrom is not after dateTo.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18base.model.FieldRight;
import com.zaldator.m18leaveessp.R;
import com.zaldator.m18leaveessp.model.LeaveType;
import com.zaldator.m18leaveessp.model.ManLeaveSearchFilter;
import com.zaldator.m18networks.networkSetting.model.RxApiException;
import com.zaldator.m18recruitessp.model.DefaultDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class LeaveEnquiryPresenter2 implements LeaveSearchPresenter {

  public LeaveSearchView view;
  public Context context;

  /**
   * Created in the constructor and never replaced, so it is never null. Every setter edits this
   * one object, and onSearch passes it on.
   */
  @NonNull
  public ManLeaveSearchFilter filter;

  public LeaveEnquiryPresenter2(LeaveSearchView view, Context context) {
    this.view = view;
    this.context = context;
    this.filter = new ManLeaveSearchFilter();
  }

  private Boolean checkAccessRight(Boolean bool) throws Exception {
    // A false access result becomes an error with code 400 and the no-access message, which fails
    // the whole zip in loadData.
    if (!bool) {
      throw new RxApiException(400,
          view.getString(R.string.m18base_error_no_access_right));
    }
    return true;
  }

  private Boolean  parseFieldRights(JSONObject json) throws Exception{
    Map<String, Map<String, FieldRight>> fieldRights = new HashMap<>();

    // Works on a copy made by serialising the response and parsing it again.
    JSONObject jsonObject = JSON.parseObject(json.toJSONString());
    JSONArray tableRightsArray = jsonObject.getJSONArray("data");
    if (tableRightsArray != null) {
      for (int i = 0; i < tableRightsArray.size(); i++) {
        JSONObject tableRight = tableRightsArray.getJSONObject(i);
        Map<String, FieldRight> map = new HashMap<>();
        JSONArray fieldRightsArray = tableRight.getJSONArray("fieldRight");
        if (fieldRightsArray != null) {
          for (int j = 0; j < fieldRightsArray.size(); j++) {
            JSONObject rightObj = fieldRightsArray.getJSONObject(j);
            for (String key : rightObj.keySet()) {
              FieldRight fieldRight;
              int right = rightObj.getInteger(key);
              // Only codes 3, 7 and 9 map to a right; any other code skips that key. For example,
              // {"a":3,"b":1} yields only a mapped to READ_ONLY.
              switch (right) {
                case 3:
                  fieldRight = FieldRight.READ_ONLY;
                  break;
                case 7:
                  fieldRight = FieldRight.CENSORED;
                  break;
                case 9:
                  fieldRight = FieldRight.HIDDEN;
                  break;
                default:
                  continue;
              }
              map.put(key, fieldRight);
            }
          }
        }
        String tableName = tableRight.getString("tableName");
        // Tables with no name are dropped, and a repeated name replaces the earlier table's map.
        if(!TextUtils.isEmpty(tableName)){
          fieldRights.put(tableName, map);
        }
      }
    }

    // Replaces the whole field-right map on the presenter obtained from the view.
    getPresenter().setFieldRights(fieldRights);
    return true;
  }

  private Boolean clearFieldRights(Boolean bool) throws Exception{
    // Used when the server does not support field rights, so rights set by an earlier load are
    // cleared.
    getPresenter().setFieldRights(new HashMap<>());
    return true;
  }

  private Boolean parseDefaultDates(JSONObject jsonObject) throws Exception{
    // Both dates are set straight on the filter, without going through validateDateRange.
    DefaultDate defaultDate = jsonObject.getJSONObject("data").toJavaObject(DefaultDate.class);
    filter.setDateFrom(defaultDate.getDateFrom());
    filter.setDateTo(defaultDate.getDateTo());

    return true;
  }

  @SuppressLint("checkResult")
  @Override
  public void loadData() {
    // zip emits only after all three sources have emitted. The combined value is always true, so
    // success just means none of them failed. Any error, including the no-access one, reaches the
    // ErrorConsumer.
    Observable
        .zip(LeaveApi
                .checkAccess("mgtLeaveEnquiry")
                .map(bool -> checkAccessRight(bool))
                .subscribeOn(Schedulers.io()),
            NetworkUtils.isFieldRightSupported()
                ? LeaveApi.getFieldRights("myLeaveAppli")
                .map(json -> parseFieldRights(json))
                .subscribeOn(Schedulers.io())
                : Observable.just(true)
                .map(bool -> clearFieldRights(bool)),
            NetworkUtils.isDefaultDateSupported()
                ? LeaveApi
                .getDefaultDate()
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .map(json -> parseDefaultDates(json))
                .subscribeOn(Schedulers.io())
                : Observable.just(true),
            (bool1, bool2, bool3) -> true)
        .compose(view.getLifecycleTransformer().bindToLifecycle())
        .compose(SchedulerProvider3.applySchedulers())
        .subscribe(bool -> onLoadSuccess(bool),
            new ErrorConsumer() {
              @Override
              public void onError(Throwable e) {
                // The message can be null for exceptions created without one.
                view.onLoadFinished(false, e.getMessage());
              }
            });

  }

  private void onLoadSuccess(Boolean bool) throws Exception {
    // Success is reported with an empty message.
    view.onLoadFinished(true, "");
  }

  @Override
  public void setDateTo(String dateTo) {
    // An invalid range keeps the old date, but refreshView still runs so the view shows the value
    // that was kept.
    if(validateDateRange(getDateFrom(), dateTo)){
      filter.setDateTo(dateTo);
    }
    view.refreshView();
  }

  @Override
  public void onSearch() {
    view.startSearch(filter);
  }

  @Override
  public void setDateFrom(String dateFrom) {
    if(validateDateRange(dateFrom, getDateTo())){
      filter.setDateFrom(dateFrom);
    }
    view.refreshView();
  }

  public final boolean validateDateRange(String dateFrom, String dateTo) {
    // Dates are compared as text, so the order is right only for fixed-width, year-first forms
    // like yyyy-MM-dd. An empty side always passes.
    if (!TextUtils.isEmpty(dateFrom) && !TextUtils.isEmpty(dateTo) && dateFrom.compareTo(dateTo) > 0) {
      view.showMessage(context.getString(R.string.m18leaveessp_app_date_from_must_be_earlier));
      return false;
    }
    return true;
  }

  public final FieldRightPresenter getPresenter(){
    // Looked up from the view on each call rather than cached.
    return view.getConfig2(FieldRightPresenter.class);
  }

  @Override
  public void onLeaveTypeClick() {
    MultiSelectRequest request = new MultiSelectRequest(
        context.getString(R.string.m18leaveessp_leave_type));

    // A copy is passed, so the selection screen changes the filter only through
    // onLeaveTypesSelected.
    List<LeaveType> leaveTypeList = new ArrayList<>();
    if (!CollectionUtils.isEmpty(filter.getLeaveTypeList())) {
      leaveTypeList.addAll(filter.getLeaveTypeList());
    }
    request.setSelectedItems(leaveTypeList);

    view.openLeaveTypeSelection(request);
  }

  @Override
  public String getApvStatus() {
    // Null filter fields read back as empty text, here and in the other getters.
    String apvStatus = filter.getApvStatus();
    return apvStatus == null ? "" : apvStatus;
  }

  @Override
  public void setEmpName(String empName) {
    filter.setEmpName(empName);
  }

  @Override
  public String getLeaveTypeDesc() {
    List<LeaveType> leaveTypeList = filter.getLeaveTypeList();
    StringBuffer leaveTypeBuffer = new StringBuffer();
    if (leaveTypeList != null) {
      // Joins the types' descriptions with commas, using the code when a description is empty. For
      // example, a type described "Annual" and one with only code SL give "Annual,SL". With no
      // types, the localized "all" text is returned.
      for (LeaveType leaveType : leaveTypeList) {
        String desc = leaveType.getStDesc();
        if (TextUtils.isEmpty(desc)) {
          desc = leaveType.getCode();
        }
        // Adds a comma only when the buffer already holds an item, so it falls between items.
        if (!TextUtils.isEmpty(leaveTypeBuffer)) {
          leaveTypeBuffer.append(",");
        }
        leaveTypeBuffer.append(desc);
      }
    }
    if (leaveTypeBuffer.length() == 0) {
      return context.getString(R.string.m18leaveessp_all);
    } else {
      return leaveTypeBuffer.toString();
    }
  }

  @Override
  public String getDateTo() {
    String dateTo = filter.getDateTo();
    return dateTo == null ? "" : dateTo;
  }

  @Override
  public void setApvStatus(String apvStatus) {
    filter.setApvStatus(apvStatus);
  }

  @Override
  public String getDateFrom() {
    String dateFrom = filter.getDateFrom();
    return dateFrom == null ? "" : dateFrom;
  }

  @Override
  public void onLeaveTypesSelected(MultiSelectResult event) {
    // Replaces the whole selection rather than adding to it.
    filter.setLeaveTypeList(event.getSelectedItems());
    view.refreshView();
  }

  @Override
  public String getDeptDesc() {
    String deptDesc = filter.getDeptDesc();
    return deptDesc == null ? "" : deptDesc;
  }

  /**
   * Does nothing; loading starts only when loadData is called.
   */
  @Override
  public void onCreate(Bundle bundle) {
  }

  @Override
  public void setDeptDesc(String deptDesc) {
    filter.setDeptDesc(deptDesc);
  }

  @Override
  public String getEmpName() {
    String empName = filter.getEmpName();
    return empName == null ? "" : empName;
  }

  @Override
  public String getEntitleTypeDesc() {
    List<LeaveType> leaveTypeList = filter.getLeaveTypeList();
    StringBuffer leaveTypeBuffer = new StringBuffer();
    if (leaveTypeList != null) {
      for (LeaveType leaveType : leaveTypeList) {
        // Joins entitle types the same way getLeaveTypeDesc joins leave types. Types without an
        // entitle type add nothing, and if none have one, the "all" text is returned.
        if(leaveType.getEntitleType() != null) {
          String desc = leaveType.getEntitleType().getDesc();
          if (TextUtils.isEmpty(desc)) {
            desc = leaveType.getEntitleType().getCode();
          }
          if (!TextUtils.isEmpty(leaveTypeBuffer)) {
            leaveTypeBuffer.append(",");
          }
          leaveTypeBuffer.append(desc);
        }
      }
    }
    if (leaveTypeBuffer.length() == 0) {
      return context.getString(R.string.m18leaveessp_all);
    } else {
      return leaveTypeBuffer.toString();
    }
  }
}
