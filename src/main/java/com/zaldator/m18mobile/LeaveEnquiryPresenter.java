/*
 * Backs the manager leave enquiry screen. It keeps one ManLeaveSearchFilter that the view edits
 * through setters and reads back through getters, which turn null into "" or into a joined
 * description; search hands that filter to the view. loadData combines three sources with
 * Observable.zip: the access check for mgtLeaveEnquiry, field rights for myLeaveAppli, and default
 * dates. When the server lacks support, the field-right source clears the rights and the
 * default-date source emits just true. Each source writes its results as a side effect, and the
 * zip only signals that all three finished; any failure goes to view.onLoadFinished(false,
 * message).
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

public class LeaveEnquiryPresenter implements LeaveEnquiryContract {

    public LeaveSearchView view;
    public Context context;

    @NonNull
    public ManLeaveSearchFilter searchFilter;

    public LeaveEnquiryPresenter(LeaveSearchView view, Context context) {
        this.view = view;
        this.context = context;
        this.searchFilter = new ManLeaveSearchFilter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * Field rights live in a presenter that the view supplies through getConfig2. parseFieldRights
     * and clearFieldRights therefore write to whatever instance the view returns at the moment
     * they are called.
     */
    public final FieldRightPresenter getFieldRightPresenter() {
        return view.getConfig2(FieldRightPresenter.class);
    }

    @Override
    public String getDateFrom() {
        String value = searchFilter.getDateFrom();
        return value == null ? "" : value;
    }

    @Override
    public String getDateTo() {
        String value = searchFilter.getDateTo();
        return value == null ? "" : value;
    }

    @Override
    public void search() {
        this.view.startSearch(searchFilter);
    }

    @Override
    public void setDateFrom(String value) {
        final String afterValue = value;
        // The new from date is stored only if it does not come after the stored to date; otherwise
        // the old value stays. refreshView runs in both cases, so the field redraws with the value
        // actually kept.
        if (validateDateRange(afterValue, getDateTo())) {
            searchFilter.setDateFrom(afterValue);
        }
        view.refreshView();
    }

    @Override
    public void setDateTo(String value) {
        final String afterValue = value;
        // The new to date is checked against the stored from date, so the range is validated
        // whichever field the user fills first.
        if (validateDateRange(getDateFrom(), afterValue)) {
            searchFilter.setDateTo(afterValue);
        }
        view.refreshView();
    }

    public final boolean validateDateRange(String dateFrom, String dateTo) {
        // The comparison is lexicographic, so both strings must share a fixed-width, year-first
        // format for it to follow date order. If either side is empty the check passes; for
        // example, from "" with any to date is accepted.
        if (!TextUtils.isEmpty(dateFrom) && !TextUtils.isEmpty(dateTo) && dateFrom.compareTo(dateTo) > 0) {
            // The error message is shown here, so callers only need the returned false.
            view.showMessage(context.getString(R.string.m18leaveessp_app_date_from_must_be_earlier));
            return false;//date from must be earlier than date to
        } else {
            return true;
        }
    }

    @Override
    public String getApvStatus() {
        String value = searchFilter.getApvStatus();
        return value == null ? "" : value;
    }

    @Override
    public void setApvStatus(String value) {
        searchFilter.setApvStatus(value);
    }

    @Override
    public String getEmpName() {
        String value = searchFilter.getEmpName();
        return value == null ? "" : value;
    }

    @Override
    public void setEmpName(String value) {
        searchFilter.setEmpName(value);
    }

    @Override
    public String getDeptDesc() {
        String value = searchFilter.getDeptDesc();
        return value == null ? "" : value;
    }

    @Override
    public void setDeptDesc(String value) {
        searchFilter.setDeptDesc(value);
    }

    @Override
    public void selectLeaveType() {
        LeaveTypeSelectionEvent leaveTypeSelectionEvent = new LeaveTypeSelectionEvent(context.getString(R.string.m18leaveessp_leave_type));
        // The current selection is copied into a new list, so the picker can change it without
        // touching the filter until onLeaveTypeSelected runs.
        List<LeaveType> selectedType = new ArrayList<>();
        if (!CollectionUtils.isEmpty(searchFilter.getLeaveTypeList())) {
            selectedType.addAll(searchFilter.getLeaveTypeList());
        }
        leaveTypeSelectionEvent.setSelected(selectedType);
        this.view.openLeaveTypeSelection(leaveTypeSelectionEvent);
    }

    @Override
    public void onLeaveTypeSelected(LeaveTypeSelection leaveTypeData) {
        // The picker's list replaces the filter's list outright, so an empty selection removes the
        // leave-type filter and the descriptions fall back to "all".
        searchFilter.setLeaveTypeList(leaveTypeData.getSelected());
        view.refreshView();
    }

    @Override
    public String getLeaveTypeDesc() {
        List<LeaveType> leaveTypeList = searchFilter.getLeaveTypeList();
        StringBuffer buffer = new StringBuffer();
        if (leaveTypeList != null) {
            for (LeaveType temp : leaveTypeList) {
                // Each type shows its short description, or its code when the description is
                // empty. For example, descriptions "Annual" and "" with code "SL" on the second
                // type join to "Annual,SL".
                String leaveTypeDesc = temp.getStDesc();
                if (TextUtils.isEmpty(leaveTypeDesc)) {
                    leaveTypeDesc = temp.getCode();
                }
                if (!TextUtils.isEmpty(buffer)) {
                    buffer.append(",");
                }
                buffer.append(leaveTypeDesc);
            }
        }
        // If there is no list, or the joined text is empty, the localized "all" text is shown.
        if (buffer.length() == 0) {
            return context.getString(R.string.m18leaveessp_all);//all
        }
        return buffer.toString();
    }

    @Override
    public String getEntitleTypeDesc() {
        List<LeaveType> leaveTypeList = searchFilter.getLeaveTypeList();
        StringBuffer buffer = new StringBuffer();
        if (leaveTypeList != null) {
            for (LeaveType temp : leaveTypeList) {
                // Types without an entitle type are skipped, so if none has one the result is the
                // "all" text even when leave types are chosen.
                if (temp.getEntitleType() != null) {
                    String leaveBalanceTypeDesc = temp.getEntitleType().getDesc();
                    if (TextUtils.isEmpty(leaveBalanceTypeDesc)) {
                        leaveBalanceTypeDesc = temp.getEntitleType().getCode();
                    }
                    if (!TextUtils.isEmpty(buffer)) {
                        buffer.append(",");
                    }
                    buffer.append(leaveBalanceTypeDesc);
                }
            }
        }
        if (buffer.length() == 0) {
            return context.getString(R.string.m18leaveessp_all);//all
        }
        return buffer.toString();
    }

    @SuppressLint("checkResult")
    @Override
    public void loadData() {
        // checkAccessRight turns a false answer into an error, which fails the whole zip.
        Observable<Boolean> checkAccessRight = LeaveApi.checkAccess("mgtLeaveEnquiry")
                .map(aBoolean -> checkAccessRight(aBoolean))
                .compose(view.getLifecycleTransformer().bindToLifecycle()).compose(SchedulerProvider3.applySchedulers());

        Observable<Boolean> fieldRight;
        // Without field-right support, Observable.just(TRUE) goes through clearFieldRights, which
        // replaces any earlier rights with an empty map.
        if (NetworkUtils.isFieldRightSupported()) {
            fieldRight = LeaveApi.getFieldRights("myLeaveAppli")
                    .map(jsonObject -> parseFieldRights(jsonObject))
                    .compose(view.getLifecycleTransformer().bindToLifecycle()).compose(SchedulerProvider3.applySchedulers());
        } else {
            fieldRight = Observable.just(Boolean.TRUE)
                    .map(aBoolean -> clearFieldRights(aBoolean));
        }


        Observable<Boolean> defaultDateSource;
        if (NetworkUtils.isDefaultDateSupported()) {
            // applyDefaultDates writes both dates straight into the filter, without going through
            // validateDateRange.
            defaultDateSource = LeaveApi.getDefaultDate()
                    .compose(view.getLifecycleTransformer().bindToLifecycle()).compose(SchedulerProvider3.applySchedulers())
                    .map(object -> applyDefaultDates(object))
                    .compose(view.getLifecycleTransformer().bindToLifecycle()).compose(SchedulerProvider3.applySchedulers());
        } else {
            // ignore get default date
            defaultDateSource = Observable.just(Boolean.TRUE);
        }

        //check access right for mgtLeaveEnquiry, myLeaveApplication and getDefaultDate
        Observable.zip(checkAccessRight, fieldRight, defaultDateSource,
                (aBoolean1, aBoolean2, aBoolean3) -> combineAccessRights(aBoolean1, aBoolean2, aBoolean3))
                .compose(view.getLifecycleTransformer().bindToLifecycle()).compose(SchedulerProvider3.applySchedulers())
                .subscribe(
                        data -> onSearchSuccess(data),
                        new ErrorConsumer() {
                            @Override
                            public void onError(Throwable e) {
                                view.onLoadFinished(false, e.getMessage());
                            }
                        }
                );
    }

    /**
     * A false answer becomes an RxApiException with code 400 and the localized no-access text. A
     * null answer throws on unboxing instead.
     */
    private Boolean checkAccessRight(Boolean aBoolean) throws Exception {
        if (!aBoolean) {
            throw new RxApiException(400, view.getString(R.string.m18base_error_no_access_right));
        }
        return true;
    }

    private Boolean clearFieldRights(Boolean aBoolean) throws Exception {
        getFieldRightPresenter().setFieldRights(new HashMap<String, Map<String, FieldRight>>());
        return true;
    }

    /**
     * The three values are ignored. zip calls this only after every source has emitted, and any
     * failure has already taken the error path.
     */
    public static Boolean combineAccessRights(Boolean mgtLeaveAvailable, Boolean fieldRightPermission, Boolean myDefaultDate) throws Exception {
        return true;
    }

    private void onSearchSuccess(Boolean aBoolean) throws Exception {
        view.onLoadFinished(true, "");
    }

    private Boolean applyDefaultDates(JSONObject result) throws Exception {
        // Reads the default dates from the "data" object of the response.
        JSONObject dataObject = result.getJSONObject("data");
        DefaultDate defaultDate = dataObject.toJavaObject(DefaultDate.class);
        searchFilter.setDateFrom(defaultDate.getDateFrom());
        searchFilter.setDateTo(defaultDate.getDateTo());
        return true;
    }

    /**
     * Builds a map from table name to a map of field name to right. The input under "data" is an
     * array of objects, each with a tableName and a fieldRight array of {field: code} objects.
     */
    private Boolean parseFieldRights(JSONObject result) throws Exception {
        Map<String, Map<String,FieldRight>> fieldRights = new HashMap<>(); // table name - field right;
        // for field right
        JSONArray jsonArray = JSON.parseObject(result.toJSONString()).getJSONArray("data");
        if( jsonArray!=null )
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject lvFieldRight = jsonArray.getJSONObject(i);
                Map<String,FieldRight> fieldRight = new HashMap<>();
                JSONArray fieldRightArray = lvFieldRight.getJSONArray("fieldRight");
                if( fieldRightArray!=null )
                    for (int j = 0; j < fieldRightArray.size(); j++) {
                        JSONObject jsonObject = fieldRightArray.getJSONObject(j);
                        for (String field : jsonObject.keySet()) {
                            // getInteger returns an Integer that is unboxed into an int here, so a
                            // null code throws and fails the load.
                            int value = jsonObject.getInteger(field);
                            // Only codes 3, 7 and 9 are recorded; any other code leaves the field
                            // out of the map. For example, {"amount": 7} maps amount to CENSORED.
                            switch (value){
                                case 3: {
                                    fieldRight.put(field, FieldRight.READ_ONLY);
                                    break;
                                } case 7: {
                                    fieldRight.put(field, FieldRight.CENSORED);
                                    break;
                                } case 9: {
                                    fieldRight.put(field, FieldRight.HIDDEN);
                                    break;
                                }
                            }
                        }
                    }
                String tableName = lvFieldRight.getString("tableName");
                // An entry without a table name is parsed but dropped, and when a table name
                // repeats, the last entry wins.
                if ( !TextUtils.isEmpty(tableName) )
                    fieldRights.put(tableName, fieldRight);
            }
        // The new map replaces the presenter's rights in one call, made only after parsing has
        // finished.
        getFieldRightPresenter().setFieldRights(fieldRights);
        return true;
    }
}
