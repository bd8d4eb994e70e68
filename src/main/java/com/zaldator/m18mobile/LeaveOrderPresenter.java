/*
 * Drives a leave application form: it loads access rights, field rights, leave setup and employee
 * leave data, keeps one LeaveApp order (main record, per-day footers and attachments) in step with
 * calendar and form events, and sends the order through a server-side check and then a save. Data
 * is fetched with RxJava chains from LeaveApi and AttachApi and stored on the FieldRightResolver
 * service obtained from the view, which later getters read back. Calendar data (holidays, rosters,
 * day ranges) is loaded for a date window cached on that service and widened as the user clicks
 * outside it. Submission runs validateRequiredFields, a day or hour range check,
 * LeaveApi.submitCheck, and only then LeaveApi.saveLeave; the skip flags on the main record let a
 * resubmission bypass a check the server reported.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.asiabasehk.mcalendarview.CalendarDay;
import com.zaldator.m18base.model.AttachCriteria;
import com.zaldator.m18base.model.Attachment;
import com.zaldator.m18base.model.FieldRight;
import com.zaldator.m18base.model.essp.SaveResult;
import com.zaldator.m18leaveessp.R;
import com.zaldator.m18leaveessp.model.CalendarRange;
import com.zaldator.m18leaveessp.model.CheckResult;
import com.zaldator.m18leaveessp.model.DayRangeDetail;
import com.zaldator.m18leaveessp.model.EmployeeLeaveInfo;
import com.zaldator.m18leaveessp.model.HKMLSetup;
import com.zaldator.m18leaveessp.model.LeaveApp;
import com.zaldator.m18leaveessp.model.LeaveAppFooter;
import com.zaldator.m18leaveessp.model.LeaveAppMain;
import com.zaldator.m18leaveessp.model.LeaveType;
import com.zaldator.m18networks.networkSetting.model.RxApiException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;
import retrofit2.Response;

public class LeaveOrderPresenter implements LeaveOrderContract {

    /**
     * Every UI callback and resource lookup goes through this view, so it must be set before any
     * method that touches it runs.
     */
    public LeaveOrderView view;
    /**
     * The one order this presenter edits; it is never replaced, so every change goes into its main
     * record and lists.
     */
    @NonNull
    public final LeaveApp order;

    /**
     * Starts with an empty LeaveApp; the main record and lists are filled in lazily by the getters
     * below.
     */
    public LeaveOrderPresenter(LeaveOrderView view) {
        this.view = view;
        this.order = new LeaveApp();
    }

    /**
     * Edits an existing order in place; the caller keeps the same LeaveApp instance that this
     * presenter mutates.
     */
    public LeaveOrderPresenter(LeaveOrderView view, @NonNull LeaveApp order) {
        this.view = view;
        this.order = order;
    }

    /**
     * The view resolves the shared service on each call; all loaded setup and calendar data lives
     * there, not in this presenter.
     */
    public final FieldRightResolver getService() {
        return view.getService(FieldRightResolver.class);
    }

    /**
     * Creates and stores an empty main record on first use, so callers never receive null and
     * their changes land on the order itself.
     */
    public final LeaveAppMain getMain() {
        if (order.getOrderMain() == null) {
            order.setOrderMain(new LeaveAppMain());
        }
        return order.getOrderMain();
    }

    /**
     * As with getMain, the returned list is the order's own list, so sorting or removing from it
     * changes the order directly.
     */
    public final List<LeaveAppFooter> getFooters() {
        if (order.getOrderFooter() == null) {
            order.setOrderFooter(new ArrayList<>());
        }
        return order.getOrderFooter();
    }

    public final List<Attachment> getAttachmentList() {
        if (order.getOrderAttach() == null) {
            order.setOrderAttach(new ArrayList<>());
        }
        return order.getOrderAttach();
    }

    /**
     * Runs four loads in parallel and zips them, so the form is reported ready only after all four
     * have succeeded; the first error (for example a denied access right) ends the chain and is
     * shown through showInitResult(false, message).
     */
    @SuppressLint("checkResult")
    @Override
    public void loadData() {
        Observable<Boolean> rxAccessRight = LeaveApi.checkAccess("myLeaveAppli")
                .compose(view.getSchedulers().io())
                .compose(SchedulerProvider3.main())
                .map(this::checkAccessRight);

        // Servers without ESSP leave v6011 support get no field-rights call; the rights map is
        // reset to empty so no field is restricted.
        Observable<Boolean> rxFieldRights = NetworkUtils.supportsEsspLeaveV6011() ?
                LeaveApi.getFieldRights("myLeaveAppli")
                        .compose(view.getSchedulers().io())
                        .compose(SchedulerProvider3.main())
                        .map(this::setFieldRights)
                : Observable.just(true)
                .map(this::clearFieldRights);

        Observable<Boolean> rxHkmlSetup = LeaveApi.getHkmlSetup()
                .compose(view.getSchedulers().io())
                .compose(SchedulerProvider3.main())
                .map(this::setHkmlSetup);

        Observable<Boolean> rxEmpLeave = LeaveApi.getEmployeeLeaveInfo()
                .compose(view.getSchedulers().io())
                .compose(SchedulerProvider3.main())
                .map(this::setEmployeeLeaveInfo);

        // fillDefaultLeaveType and loadCalendarRange run in that order only after the zip has
        // emitted, because both read data the four maps above have stored on the service.
        Observable
                .zip(rxAccessRight, rxFieldRights, rxEmpLeave, rxHkmlSetup,
                        (a, b, c, d) -> true)
                .map(this::fillDefaultLeaveType)
                .map(this::loadCalendarRange)
                .compose(view.getSchedulers().io())
                .compose(SchedulerProvider3.main())
                .subscribe(this::onLoadFinished, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.showInitResult(false, throwable.getMessage());
                    }
                });

        // The attendance check is independent of the form load; its errors are dropped and only a
        // true result marks attendance as refreshed.
        LeaveApi.checkAccess("myAttResult")
                .compose(view.getSchedulers().io())
                .compose(SchedulerProvider3.main())
                .subscribe(this::refreshAttendance, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
    }

    /**
     * Turns a false access answer into a 400 RxApiException, which fails the zip in loadData and
     * carries the localized no-access message.
     */
    private Boolean checkAccessRight(Boolean access) throws Exception {
        if (!access) {
            throw new RxApiException(400, view.getString(R.string.m18base_error_no_access_right));
        }
        return true;
    }

    /**
     * Builds a table name to field name to FieldRight map from the "data" array; each entry's
     * "fieldRight" array holds objects whose keys are field names and whose values are numeric
     * right codes.
     */
    private Boolean setFieldRights(JSONObject json) throws Exception {
        Map<String, Map<String, FieldRight>> rightMap = new HashMap<>();
        JSONArray fieldRightArray = JSON.parseObject(json.toJSONString()).getJSONArray("data");
        if (fieldRightArray != null) {
            for (int i = 0; i < fieldRightArray.size(); i++) {
                JSONObject fieldObj = fieldRightArray.getJSONObject(i);
                Map<String, FieldRight> currTableFieldRight = new HashMap<>();
                JSONArray fieldRightArr = fieldObj.getJSONArray("fieldRight");
                if (fieldRightArr != null) {
                    for (int j = 0; j < fieldRightArr.size(); j++) {
                        JSONObject temp = fieldRightArr.getJSONObject(j);
                        Set<String> keys = temp.keySet();
                        for (String key : keys) {
                            int right = temp.getInteger(key);
                            // Only codes 7, 9 and 3 are mapped, to CENSORED, HIDDEN and READ_ONLY;
                            // any other code adds no entry, so getFieldRight sees nothing recorded
                            // for that field.
                            switch (right) {
                                case 7:
                                    currTableFieldRight.put(key, FieldRight.CENSORED);
                                    break;
                                case 9:
                                    currTableFieldRight.put(key, FieldRight.HIDDEN);
                                    break;
                                case 3:
                                    currTableFieldRight.put(key, FieldRight.READ_ONLY);
                                    break;
                            }
                        }
                    }
                }
                // Tables with an empty name are dropped; a repeated table name replaces the
                // earlier map because HashMap.put overwrites.
                String moduleName = fieldObj.getString("tableName");
                if (!TextUtils.isEmpty(moduleName)) {
                    rightMap.put(moduleName, currTableFieldRight);
                }
            }
        }
        getService().setFieldRights(rightMap);
        return true;
    }

    private Boolean clearFieldRights(Boolean any) throws Exception {
        getService().setFieldRights(new HashMap<>());
        return true;
    }

    /**
     * Parses the "data" object of the response into HKMLSetup and stores it on the service for
     * onDaySelected and updateDateFrom.
     */
    private Boolean setHkmlSetup(JSONObject json) throws Exception {
        String obj = json.getJSONObject("data").toJSONString();
        getService().setHkmlSetup(JSON.parseObject(obj, HKMLSetup.class));
        return true;
    }

    private Boolean setEmployeeLeaveInfo(JSONObject json) throws Exception {
        String obj = json.getJSONObject("data").toJSONString();
        getService().setEmployeeLeaveInfo(JSON.parseObject(obj, EmployeeLeaveInfo.class));
        return true;
    }

    /**
     * Only a main record with leave type id 0 is filled with defaults, so an order that already
     * has a type keeps it.
     */
    private Boolean fillDefaultLeaveType(Boolean success) throws Exception {
        if (getMain().getLeaveTypeId() == 0) {
            LeaveAppHelper.fillDefault(getService().getEmployeeLeaveInfo(), getMain());
        }
        return true;
    }

    /**
     * Asks the service for the calendar window around now and loads holidays and day ranges for
     * it; the load itself runs asynchronously and is not awaited here.
     */
    private Boolean loadCalendarRange(Boolean success) throws Exception {
        CalendarRange range = getService().getCalendarRange(Calendar.getInstance());
        Calendar from = range.getRangeFrom().e();
        Calendar to = range.getRangeTo().e();
        loadEntitlementData(from, to);
        return true;
    }

    private void onLoadFinished(Boolean result) throws Exception {
        view.showInitResult(true, "");
        view.refreshView();
    }

    private void refreshAttendance(Boolean result) throws Exception {
        if (result) {
            getService().setAttendanceRefreshed(true);
        }
    }

    /**
     * Checks the type's master entitlement, fetches its leave rules and only then applies the type
     * to the order; a loading indicator is shown on subscribe and hidden on success, on error and
     * in doFinally.
     */
    @Override
    @SuppressLint("checkResult")
    public void selectLeaveType(LeaveType type) {
        LeaveApi.checkEntitlement(type.getId())
                .map(hasMaster -> checkMasterEntitlement(type, hasMaster))
                .flatMap(b -> loadLeaveTypeEntitlement(type, b))
                .compose(view.getSchedulers().io())
                .compose(SchedulerProvider3.main())
                .doOnSubscribe(this::showTypeLoading)
                .doOnNext(this::hideTypeLoading)
                .doOnError(this::hideTypeLoadingOnError)
                .doFinally(() -> view.hideLoading())
                .subscribe(this::onLeaveTypeSelected, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.showError(throwable.getMessage());
                    }
                });
    }

    /**
     * A true hasMaster aborts the selection with a 400 error naming the type's description, so the
     * rules are never fetched.
     */
    private Boolean checkMasterEntitlement(LeaveType type, Boolean hasMaster) throws Exception {
        if (hasMaster) {
            throw new RxApiException(400,
                    view.getString(R.string.m18leaveessp_error_not_entitle_master, type.getDesc()));
        }
        return true;
    }

    /**
     * The incoming flag is ignored; reaching this step already means the master check passed.
     */
    private ObservableSource<Boolean> loadLeaveTypeEntitlement(LeaveType type, Boolean ok) throws Exception {
        return NetworkUtils.fetchLeaveRules(type)
                .map(b -> applyLeaveType(type, b));
    }

    private Boolean applyLeaveType(LeaveType type, Boolean ok) throws Exception {
        LeaveAppHelper.setLeaveType(getService(), order, type);
        return true;
    }

    private void showTypeLoading(Disposable disposable) throws Exception {
        view.showLoading();
    }

    private void hideTypeLoading(Boolean result) throws Exception {
        view.hideLoading();
    }

    private void hideTypeLoadingOnError(Throwable throwable) throws Exception {
        view.hideLoading();
    }

    private void onLeaveTypeSelected(Boolean result) throws Exception {
        view.notifyDataChanged();
    }

    @Override
    public LeaveApp getOrder() {
        return order;
    }

    /**
     * Sums the "days" value of each footer from the same JSON that would be submitted; for footers
     * of 1 and 0.5 days the total is 1.5, passed to FieldFormatter.formatNumber with 4. Calling it
     * also sorts the footers as a side effect of buildSubmitParams.
     */
    @Override
    public String getTotalDays() {
        Map<String, String> params = buildSubmitParams();
        JSONArray footers = JSON.parseArray(params.get("footerJson"));
        double total = 0d;
        if (footers != null && !footers.isEmpty()) {
            for (int i = 0; i < footers.size(); i++) {
                JSONObject row = footers.getJSONObject(i);
                total += row.getDouble("days");
            }
        }
        return FieldFormatter.formatNumber(total, 4);
    }

    @Override
    public String getEntitleTypeUom2() {
        return getMain().getEntitleTypeUom();
    }

    @Override
    public String getLeaveTypeName() {
        // the short description wins over the "description + code" text
        if (getMain().getLeaveTypeStDesc() != null && !getMain().getLeaveTypeStDesc().isEmpty()) {
            return getMain().getLeaveTypeStDesc();
        }
        return FieldFormatter.formatDesc(getMain().getLeaveTypeDesc(), getMain().getLeaveTypeCode());
    }

    @Override
    public void removeAttachment(Attachment att) {
        getAttachments().remove(att);
        view.notifyDataChanged();
    }

    @Override
    public List<Attachment> getAttachments() {
        return getAttachmentList();
    }

    /**
     * Fetches the upload criteria for leave applications, validates the file against them, uploads
     * the bytes and, once a file id comes back, adds the attachment to the view; any failure is
     * shown as an error message.
     */
    @SuppressLint("checkResult")
    @Override
    public void uploadAttachment(Attachment attachment, boolean fromFile) {
        AttachApi.fetchAttachCriteria(AttachApi.AttachModule.M18AttachModuleLeaveApp, "leaveapp")
                .map(json -> checkAttachment(attachment, json))
                .flatMap(b -> buildUploadSource(attachment, fromFile, b))
                .compose(view.getSchedulers().io())
                .compose(SchedulerProvider3.main())
                .doOnSubscribe(this::showUploading)
                .doOnNext(this::hideUploading)
                .doOnError(this::hideUploadingOnError)
                .doFinally(() -> view.hideLoading())
                .subscribe(id -> onAttachmentUploaded(attachment, id), new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.showError(throwable.getMessage());
                    }
                });
    }

    /**
     * Any non-empty message from AttachmentValidator becomes a 400 error, which stops the chain
     * before the file is read or uploaded.
     */
    private Boolean checkAttachment(Attachment attachment, JSONObject json) throws Exception {
        AttachCriteria criteria = JSON.parseObject(json.toJSONString(), AttachCriteria.class);
        // The extension is taken from the description (file name), not from the file content.
        String ext = FileOpener.getFileExtension(attachment.getDesc());
        String errMsg = AttachmentValidator.validate(view.getContext(), criteria, attachment.getDesc(),
                ext, attachment.getFileSize());
        if (!TextUtils.isEmpty(errMsg)) {
            throw new RxApiException(400, errMsg);
        }
        return true;
    }

    private ObservableSource<Long> buildUploadSource(Attachment attachment, boolean fromFile, Boolean b) throws Exception {
        // Descriptions of 200 characters or more are rejected before reading the file.
        if (attachment.getDesc().length() >= 200) {
            throw new RxApiException(400, view.getString(R.string.m18base_file_name_too_long));
        }
        // A file-based attachment is read from its path, otherwise from its content Uri; either
        // way the whole file is loaded into a byte array before upload.
        if (fromFile) {
            return AttachApi.uploadFile(okio.Okio.buffer(okio.Okio.source(new java.io.File(attachment.getPath()))).readByteArray(), attachment.getDesc());
        } else {
            Uri uri = Objects.requireNonNull(attachment.getFileUri());
            return AttachApi.uploadFile(FileOpener.readBytes(view.getContext(), uri), attachment.getDesc());
        }
    }

    private void showUploading(Disposable disposable) throws Exception {
        view.showProgressMessage(view.getString(R.string.m18base_uploading));
    }

    private void hideUploading(Long fileId) throws Exception {
        view.hideLoading();
    }

    private void hideUploadingOnError(Throwable throwable) throws Exception {
        view.hideLoading();
    }

    /**
     * The item number is the attachment count at the time of upload, taken before
     * view.addAttachment runs; the upload returns the server's file data id.
     */
    private void onAttachmentUploaded(Attachment attachment, Long id) throws Exception {
        attachment.setFiledataId(id);
        attachment.setItemNo(getAttachments().size());
        view.addAttachment(attachment);
        view.notifyDataChanged();
    }

    /**
     * A non-empty check type means the server found a rule violation, so the user is shown that
     * check instead of saving; an empty type goes straight on to saveLeave with the same params.
     */
    private void handleSubmitResult(long leaveAppId,
                                    Map<String, String> params,
                                    JSONObject json) throws Exception {
        String obj = json.getJSONObject("data").toJSONString();
        CheckResult result = JSON.parseObject(obj, CheckResult.class);
        if (!TextUtils.isEmpty(result.getType())) {
            handleCheckResult(result);
        } else {
            submitToServer(leaveAppId, params);
        }
    }

    /**
     * Each of these three check types has a matching skip flag on the main record; an unknown type
     * falls through the switch and nothing is shown.
     */
    public final void handleCheckResult(CheckResult result) {
        switch (result.getType()) {
            case "leaveCircleCheck":
                view.showLeaveCircleCheck(result.getViolation());
                break;
            case "overAppCheck":
                view.showOverAppCheck(result.getViolation());
                break;
            case "HKSLConCheck":
                view.showHkslConCheck(result.getViolation());
                break;
        }
    }

    /**
     * Saves the order with the JSON strings built by buildSubmitParams; the raw response is
     * interpreted by handleSaveResponse rather than mapped to a model.
     */
    @SuppressLint("checkResult")
    public final void submitToServer(long leaveAppId, Map<String, String> params) {
        LeaveApi.saveLeave(
                leaveAppId,
                "leaveapp",
                params.get("mainJson"),
                params.get("footerJson"),
                params.get("attachJson")
        ).compose(view.getSchedulers().io())
                .compose(SchedulerProvider3.main())
                .doOnSubscribe(this::showSubmitLoading)
                .doOnNext(this::hideSubmitLoading)
                .doOnError(this::hideSubmitLoadingOnError)
                .doFinally(() -> view.hideLoading())
                .subscribe(response -> handleSaveResponse(leaveAppId, response), new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Clearing the skip flags after a failure keeps a later submit from
                        // silently bypassing checks the user confirmed only once.
                        resetSkipFlags();
                        view.showError(throwable.getMessage());
                    }
                });
    }

    private void showSubmitLoading(Disposable disposable) throws Exception {
        view.showLoading();
    }

    private void hideSubmitLoading(Response<ResponseBody> response) throws Exception {
        view.hideLoading();
    }

    private void hideSubmitLoadingOnError(Throwable throwable) throws Exception {
        view.hideLoading();
    }

    /**
     * Starts from the current id with both success flags at SaveResult's defaults, then fills them
     * from a 200 body or a 400 error body.
     */
    private void handleSaveResponse(long currId, Response<ResponseBody> response) throws Exception {
        SaveResult result = new SaveResult();
        result.setId(currId);

        // A 200 counts as both saved and submitted. If the body is empty, the id stays the current
        // id and the message stays at SaveResult's default.
        if (response.code() == 200) {
            result.setSaveSucceed(true);
            result.setSubmitSucceed(true);

            // response.body() is read once here as a string; the body stream cannot be read a
            // second time.
            String body = response.body().string();

            if (!TextUtils.isEmpty(body)) {
                JSONObject json = JSON.parseObject(body);
                result.setId(json.getLong("id"));
                result.setMessage(json.getString("message"));
            }
        }

        // A 400 body counts only if it has an "id": an id above 0 means the order was saved but
        // not submitted, while 0 or less keeps the current id and marks the save as failed.
        if (response.code() == 400 && response.errorBody() != null) {
            String errorBody = response.errorBody().string();
            if (!TextUtils.isEmpty(errorBody)) {
                JSONObject json = JSON.parseObject(errorBody);
                // Example: an error body with id 15 gives id 15, saveSucceed true, submitSucceed
                // false, so the main record gets status "N" below; id 0 leaves the current id and
                // both flags false.
                if (json.containsKey("id")) {
                    long newId = json.getLong("id");
                    if (newId > 0) {
                        result.setId(newId);
                    } else {
                        result.setId(currId);
                    }
                    result.setSaveSucceed(newId > 0);
                    result.setSubmitSucceed(false);
                    result.setMessage(json.getString("message"));
                }
            }
        }
        LeaveAppMain main = getMain();
        main.setLeaveAppId(result.getId());
        // An order that was saved but not submitted is marked "N". Codes other than 200 and 400
        // leave the result at its defaults, apart from the current id.
        if (result.isSaveSucceed() && !result.isSubmitSucceed()) {
            main.setStatus("N");
        }
        view.onSaveResult(result);
    }

    /**
     * Sets all five skip flags back to 0; they travel inside mainJson, so they must be cleared
     * before a fresh submission.
     */
    @Override
    public void resetSkipFlags() {
        getMain().setSkipOverDayRangeCheck(0);
        getMain().setSkipOverAppCheck(0);
        getMain().setSkipLeaveCircleCheck(0);
        getMain().setSkipHKSLConCheck(0);
        getMain().setSkipTotalDaysCheck(0);
    }

    /**
     * Each submitSkipping method sets one flag to 1 and resubmits; the flag is serialized in
     * mainJson, and skipOverDayRangeCheck also makes isWithinDayRange and isWithinHourRange pass
     * locally.
     */
    @Override
    public void submitSkippingDayRange() {
        getMain().setSkipOverDayRangeCheck(1);
        submitLeave();
    }

    @Override
    public void submitSkippingOverApp() {
        getMain().setSkipOverAppCheck(1);
        submitLeave();
    }

    @Override
    public void submitSkippingCircleCheck() {
        getMain().setSkipLeaveCircleCheck(1);
        submitLeave();
    }

    @Override
    public void submitSkippingHkslCon() {
        getMain().setSkipHKSLConCheck(1);
        submitLeave();
    }

    /**
     * Both field rights are looked up in the "leaveapp" table of the map stored by setFieldRights.
     */
    @Override
    public FieldRight getReasonFieldRight() {
        return getService().getFieldRight("leaveapp", "reason");
    }

    @Override
    public FieldRight getLeaveTypeFieldRight() {
        return getService().getFieldRight("leaveapp", "leaveTypeId");
    }

    @Override
    public Map<CalendarDay, List<DayRangeDetail.OrderInfo>> getOrderInfoMap() {
        return getService().getOrderInfoMap();
    }

    @Override
    public List<CalendarDay> getWorkdayMarks() {
        return getService().getWorkdayMarks();
    }

    @Override
    public Map<CalendarDay, List<DayRangeDetail.OrderInfo>> getRosterInfoMap() {
        return getService().getRosterInfoMap();
    }

    @Override
    public Map<CalendarDay, List<DayRangeDetail.OrderInfo>> getPublicHolidayInfo() {
        return getService().getPublicHolidayInfo();
    }

    @Override
    public List<CalendarDay> getLeaveDays() {
        return getService().getLeaveDays();
    }

    @Override
    public void showLeaveTypePicker() {
        LeaveTypePickerParams params = new LeaveTypePickerParams(
                ResourceManager.getString(R.string.m18leaveessp_leave_type));
        view.openLeaveTypePicker(params);
    }

    /**
     * With no cached window, builds one from the first day of the month six months before the
     * given day to the end of the month five months after it, caches it, and loads data for it; a
     * cached window is reused as is.
     */
    @Override
    public void loadMonthRange(CalendarDay calendarDay) {
        CalendarRange range = getService().getCachedRange();
        if (range == null) {
            Calendar calendar = calendarDay.e();
            calendar.add(Calendar.MONTH, -6);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            Calendar calendar2 = calendarDay.e();
            calendar2.add(Calendar.MONTH, 6);
            // Day 0 rolls back to the last day of the previous month under lenient Calendar rules,
            // so for a day in month M the end is the last day of month M+5.
            calendar2.set(Calendar.DAY_OF_MONTH, 0);

            range = new CalendarRange();
            range.setRangeFrom(CalendarDay.c(calendar));
            range.setRangeTo(CalendarDay.c(calendar2));
            getService().setCachedRange(range);
        }
        Calendar from = range.getRangeFrom().e();
        Calendar to = range.getRangeTo().e();
        loadEntitlementData(from, to);
    }

    /**
     * Without a cached window this loads the service's default window; otherwise a click where
     * day.l or day.k holds against the window's start or end loads only the new slice and stores
     * the new bound in the cached range object in place.
     */
    @Override
    public void onDayClick(@NonNull CalendarDay day) {
        CalendarRange range = getService().getCachedRange();
        if (range == null) {
            range = getService().getCalendarRange(Calendar.getInstance());
            Calendar from = range.getRangeFrom().e();
            Calendar to = range.getRangeTo().e();
            view.refreshView();
            loadEntitlementData(from, to);
        } else {
            // The new start is the first day of the month two months before the clicked day's
            // month; the slice loaded ends just before the old start.
            if (day.l(range.getRangeFrom())) {
                Calendar calendar = day.e();
                calendar.add(Calendar.MONTH, -2);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                Calendar calendar2 = range.getRangeFrom().e();

                // Day 0 moves the old start back to the last day of the preceding month, so the
                // new slice ends where the already loaded data begins.
                calendar2.set(Calendar.DAY_OF_MONTH, 0);
                range.setRangeFrom(CalendarDay.c(calendar));
                view.refreshView();
                loadEntitlementData(calendar, calendar2);
            } else if (day.k(range.getRangeTo())) {
                Calendar calendar = range.getRangeTo().e();
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                Calendar calendar2 = day.e();

                calendar2.add(Calendar.MONTH, 3);
                calendar2.set(Calendar.DAY_OF_MONTH, 0);
                range.setRangeTo(CalendarDay.c(calendar2));
                view.refreshView();
                loadEntitlementData(calendar, calendar2);
            }
        }
    }

    /**
     * Zips four requests for one date window (employee holidays, roster, public holidays and day
     * ranges); all must succeed before the calendar decorators refresh, and any failure hides the
     * calendar loading and shows the error.
     */
    @SuppressLint("checkResult")
    public final void loadEntitlementData(@NonNull Calendar from, @NonNull Calendar to) {
        String fromDate = formatDayOrEmpty(CalendarDay.c(from));
        String toDate = formatDayOrEmpty(CalendarDay.c(to));

        // Each source stores its result on the service in its own map step, so the zip combiner
        // only signals that every store has finished.
        Observable.zip(
                LeaveApi.getHolidayInfo(fromDate, toDate, "empHldInfo")
                        .compose(view.getSchedulers().io())
                        .compose(SchedulerProvider3.main())
                        .map(this::setEmpHolidayList),
                LeaveApi.getHolidayInfo(fromDate, toDate, "roster")
                        .compose(view.getSchedulers().io())
                        .compose(SchedulerProvider3.main())
                        .map(this::setRosterHolidayList),
                LeaveApi.getHolidayInfo(fromDate, toDate, "pubHldCal")
                        .compose(view.getSchedulers().io())
                        .compose(SchedulerProvider3.main())
                        .map(this::setPubHolidayList),
                LeaveApi.getDayRange(fromDate, toDate)
                        .compose(view.getSchedulers().io())
                        .compose(SchedulerProvider3.main())
                        .map(this::setDayRangeDetails),
                (a, b, c, d) -> true
        ).compose(view.getSchedulers().io())
                .compose(SchedulerProvider3.main())
                .subscribe(this::onHolidaysLoaded, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.hideCalendarLoading();
                        view.showError(throwable.getMessage());
                    }
                });
    }

    /**
     * "holidayList" is a comma-separated list of yyyy-MM-dd dates; an empty list stores an empty
     * list, replacing any earlier holidays. The roster and public holiday methods below parse the
     * same way.
     */
    private Boolean setEmpHolidayList(JSONObject json) throws Exception {
        String holidayDateList = json.getJSONObject("data").getString("holidayList");
        List<CalendarDay> list = new ArrayList<>();
        if (!TextUtils.isEmpty(holidayDateList)) {
            String[] array = holidayDateList.split(",");
            for (String str : array) {
                list.add(CalendarDay.d(DateFormatter.parse(str, "yyyy-MM-dd")));
            }
        }
        getService().setEmpHolidays(list);
        return true;
    }

    private Boolean setRosterHolidayList(JSONObject json) throws Exception {
        String holidayDateList = json.getJSONObject("data").getString("holidayList");
        List<CalendarDay> list = new ArrayList<>();
        if (!TextUtils.isEmpty(holidayDateList)) {
            String[] array = holidayDateList.split(",");
            for (String str : array) {
                list.add(CalendarDay.d(DateFormatter.parse(str, "yyyy-MM-dd")));
            }
        }
        getService().setRosterHolidays(list);
        return true;
    }

    private Boolean setPubHolidayList(JSONObject json) throws Exception {
        String holidayDateList = json.getJSONObject("data").getString("holidayList");
        List<CalendarDay> list = new ArrayList<>();
        if (!TextUtils.isEmpty(holidayDateList)) {
            String[] array = holidayDateList.split(",");
            for (String str : array) {
                list.add(CalendarDay.d(DateFormatter.parse(str, "yyyy-MM-dd")));
            }
        }
        getService().setPubHolidays(list);
        return true;
    }

    /**
     * The "data" array is parsed into DayRangeDetail objects and handed to the service in one
     * call.
     */
    private Boolean setDayRangeDetails(JSONObject json) throws Exception {
        String obj = json.getJSONArray("data").toJSONString();
        getService().setDayRanges(JSON.parseArray(obj, DayRangeDetail.class));
        return true;
    }

    private void onHolidaysLoaded(Boolean result) throws Exception {
        view.refreshCalendarDecorators();
        view.hideCalendarLoading();
    }

    /**
     * The view receives getMain().clone() rather than the live main record, together with the
     * order.
     */
    @Override
    public void saveDraft() {
        view.showLeaveAppHeader(order, getMain().clone());
    }

    /**
     * Local checks come first and return early with an error or a confirm dialog; only after they
     * pass is LeaveApi.submitCheck called, and its result decides between showing a check and
     * saving.
     */
    @Override
    public void submitLeave() {
        if (!validateRequiredFields()) {
            return;
        }

        // A unit of measure of "h" compares the requested amount against hours in the date span,
        // any other unit against days.
        if ("h".equals(order.getOrderMain().getEntitleTypeUom())) {
            if (!isWithinHourRange()) {
                view.showConfirmDialog(R.string.m18leaveessp_warn_over_hour_range);
                return;
            }
        } else {
            if (!isWithinDayRange()) {
                view.showConfirmDialog(R.string.m18leaveessp_warn_over_day_range);
                return;
            }
        }
        // The id and params are captured once so the check and the save that follows send
        // identical data even if the form changes meanwhile.
        final long currId = getMain().getLeaveAppId();
        final Map<String, String> params = buildSubmitParams();
        LeaveApi.submitCheck(
                currId,
                params.get("mainJson"),
                params.get("footerJson"),
                params.get("attachJson")
        ).compose(view.getSchedulers().io())
                .compose(SchedulerProvider3.main())
                .doOnSubscribe(this::showLoading)
                .doOnNext(this::hideLoading)
                .doOnError(this::hideLoadingOnError)
                .doFinally(() -> view.hideLoading())
                .subscribe(json -> handleSubmitResult(currId, params, json), new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) {
                        resetSkipFlags();
                        view.showError(throwable.getMessage());
                    }
                });
    }

    private void showLoading(Disposable disposable) throws Exception {
        view.showLoading();
    }

    private void hideLoading(JSONObject json) throws Exception {
        view.hideLoading();
    }

    private void hideLoadingOnError(Throwable throwable) throws Exception {
        view.hideLoading();
    }

    /**
     * Fails when there is no positive leave type id, no start or end date, or when an expected
     * confinement date is required by LeaveAppHelper but empty.
     */
    public final boolean validateRequiredFields() {
        if (getMain().getLeaveTypeId() <= 0
                || TextUtils.isEmpty(getMain().getDateFrom())
                || TextUtils.isEmpty(getMain().getDateTo())
                || (LeaveAppHelper.isExpConfineRequired(getMain()) && TextUtils.isEmpty(getMain().getExpConfineDate()))) {
            view.showError(ResourceManager.getString(R.string.m18leaveessp_error_field_empty));
            return false;
        }
        return true;
    }

    /**
     * Counts calendar days inclusive of both ends: dates two days apart give 1 + 172800000 /
     * 86400000 = 3, so 3.5 requested days fail unless skipOverDayRangeCheck is 1.
     */
    public final boolean isWithinDayRange() {
        long from = parseDate(getMain().getDateFrom()).e().getTimeInMillis();
        long to = parseDate(getMain().getDateTo()).e().getTimeInMillis();
        double maxDays = (double) (1 + (to - from) * 1.0 / 86400000);
        return getMain().getSkipOverDayRangeCheck() == 1 || getMain().getDays() <= maxDays;
    }

    /**
     * Uses the same inclusive span times 24: dates one day apart allow 48, compared against
     * getDays().
     */
    public final boolean isWithinHourRange() {
        long from = parseDate(getMain().getDateFrom()).e().getTimeInMillis();
        long to = parseDate(getMain().getDateTo()).e().getTimeInMillis();
        double hours = 24 * (1 + (to - from) * 1.0 / 86400000);
        return getMain().getSkipOverDayRangeCheck() == 1 || getMain().getDays() <= hours;
    }

    /**
     * Footers are sorted in place before they are serialized, so the order's own footer list ends
     * up sorted by filing date.
     */
    public final Map<String, String> buildSubmitParams() {
        Map<String, String> params = new HashMap<>();
        params.put("mainJson", JSON.toJSONString(getMain()));

        sortFooters();
        params.put("footerJson", JSON.toJSONString(getFooters()));
        params.put("attachJson", JSON.toJSONString(getAttachmentList()));
        return params;
    }

    /**
     * Filing dates are yyyy-MM-dd strings, whose plain string order matches date order.
     */
    public final void sortFooters() {
        Collections.sort(getFooters(),
                (LeaveAppFooter o1, LeaveAppFooter o2) ->
                        o1.getFilingDate().compareTo(o2.getFilingDate()));
    }

    @Override
    public void openReasonEditor() {
        view.openRichEditor(getReason2());
    }

    @Override
    public String getReason2() {
        String reason = getMain().getReason();
        return reason == null ? "" : reason;
    }

    @Override
    public void setReason2(String reason) {
        getMain().setReason(reason);
    }

    /**
     * Selecting a day normally adds a footer for it; when no footers exist yet, an expected
     * confinement date is required and HKML setup is loaded, the day becomes the start date
     * instead. Deselecting removes every footer filed on that day.
     */
    @Override
    public void onDaySelected(@NonNull CalendarDay day, boolean selected) {
        LeaveAppMain main = getMain();
        String filingDay = DateFormatter.formatDay(day, "yyyy-MM-dd");
        if (selected) {
            HKMLSetup setup = getService().getHkmlSetup();
            if (CollectionUtils.isEmpty(getFooters())
                    && LeaveAppHelper.isExpConfineRequired(main)
                    && setup != null) {
                updateDateFrom(filingDay);
            } else {
                LeaveAppHelper.addFooter(getService(), order, day.e());
            }
        } else {
            removeFooterByDate(filingDay);
        }
        view.notifyDataChanged();
    }

    /**
     * Removes all footers whose filing date equals the given yyyy-MM-dd string, so duplicates go
     * too, and then has LeaveAppHelper recalculate the remaining footers.
     */
    public final void removeFooterByDate(String day) {
        Iterator<LeaveAppFooter> iter = getFooters().iterator();
        while (iter.hasNext()) {
            LeaveAppFooter f = iter.next();
            if (!TextUtils.isEmpty(f.getFilingDate())
                    && f.getFilingDate().equals(day)) {
                iter.remove();
            }
        }
        LeaveAppHelper.recalcFooters(order);
    }

    /**
     * Sets the start date, then applies date rules, then day counts, then rebuilds the footers;
     * each step reads the values the one before it wrote.
     */
    public final void updateDateFrom(String day) {
        HKMLSetup setup = getService().getHkmlSetup();
        LeaveAppMain main = getMain();
        main.setDateFrom(day);
        LeaveAppHelper.applyDateRules(setup, main);
        LeaveAppHelper.applyDayCounts(setup, main);
        LeaveAppHelper.refreshFooters(getService(), order);
    }

    /**
     * For a day that already has a footer, the first match is shown as a clone with its list
     * index; otherwise LeaveAppHelper looks up a footer for the day and the view gets it with
     * index -1.
     */
    @Override
    public void onFooterSelected(CalendarDay day, boolean selected) {
        if (selected) {
            List<LeaveAppFooter> footers = getFooters();
            for (int i = 0; i < footers.size(); i++) {
                LeaveAppFooter f = footers.get(i);
                CalendarDay filed = parseDate(f.getFilingDate());
                if (day.equals(filed)) {
                    view.showLeaveAppFooter(order, f.clone(), i);
                    return;
                }
            }
        } else {
            LeaveAppFooter f = LeaveAppHelper.findFooter(getService(), getMain(), day.e());
            if (f != null) {
                view.showLeaveAppFooter(order, f, -1);
            }
        }
    }

    /**
     * Item numbers are reset to 0..n-1 in list order before the first load, so they line up with
     * the attachment positions.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        List<Attachment> attachments = getAttachments();
        if (!CollectionUtils.isEmpty(attachments)) {
            for (int i = 0; i < attachments.size(); i++) {
                attachments.get(i).setItemNo(i);
            }
        }
        loadData();
    }

    /**
     * An empty start date returns CalendarDay.n() instead of parsing.
     */
    @Override
    public CalendarDay getDateFromDay() {
        String dateFrom = getMain().getDateFrom();
        if (TextUtils.isEmpty(dateFrom)) {
            return CalendarDay.n();
        } else {
            return parseDate(dateFrom);
        }
    }

    /**
     * Footers with an empty filing date map to the 1900-01-01 fallback of parseDate rather than
     * being skipped.
     */
    @Override
    public List<CalendarDay> getFilingDates() {
        List<CalendarDay> dates = new ArrayList<>();
        for (LeaveAppFooter s : getFooters()) {
            CalendarDay day = parseDate(s.getFilingDate());
            dates.add(day);
        }
        return dates;
    }

    /**
     * Only selections are checked: a day must fall no more than three years before the end date
     * and no more than three years after the start date; with one date missing the other serves as
     * both, and with both missing any day passes.
     */
    @Override
    public boolean isDayWithinRange(CalendarDay day, boolean selected) {
        if (selected) {
            String dateFrom = getMain().getDateFrom();
            String dateTo = getMain().getDateTo();
            if (TextUtils.isEmpty(dateFrom) && TextUtils.isEmpty(dateTo)) {
                return true;
            }
            if (TextUtils.isEmpty(dateFrom)) {
                dateFrom = dateTo;
            }
            if (TextUtils.isEmpty(dateTo)) {
                dateTo = dateFrom;
            }
            // a day may lie at most three years before the end date or after the start date
            Calendar earliest = DateFormatter.parseDay(dateTo, "yyyy-MM-dd").e();
            Calendar latest = DateFormatter.parseDay(dateFrom, "yyyy-MM-dd").e();
            earliest.add(Calendar.YEAR, -3);
            latest.add(Calendar.YEAR, 3);
            if (day.e().before(earliest)) {
                view.showError(ResourceManager.formatString(R.string.m18leaveessp_error_date_range,
                        formatCalendarOrEmpty(earliest), dateTo));
                return false;
            }
            if (day.e().after(latest)) {
                view.showError(ResourceManager.formatString(R.string.m18leaveessp_error_date_range,
                        dateFrom, formatCalendarOrEmpty(latest)));
                return false;
            }
        }
        return true;
    }

    /**
     * Empty input is replaced by 1900-01-01, so callers always get a parsed day.
     */
    public final CalendarDay parseDate(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            dateStr = "1900-01-01";
        }
        return DateFormatter.parseDay(dateStr, "yyyy-MM-dd");
    }

    /**
     * A null calendar returns "1900-01-01" itself, while a calendar that formats to 1900-01-01
     * returns an empty string.
     */
    public final String formatCalendarOrEmpty(Calendar cal) {
        if (cal == null) {
            return "1900-01-01";
        }
        String d = DateFormatter.formatCalendar(cal, "yyyy-MM-dd");
        if (d.equals("1900-01-01")) {
            return "";
        }
        return d;
    }

    /**
     * Same rules as formatCalendarOrEmpty for a CalendarDay: null gives "1900-01-01" and a
     * 1900-01-01 day gives an empty string.
     */
    public final String formatDayOrEmpty(CalendarDay day) {
        if (day == null) {
            return "1900-01-01";
        }
        String d = DateFormatter.formatDay(day, "yyyy-MM-dd");
        if (d.equals("1900-01-01")) {
            return "";
        }
        return d;
    }
}
