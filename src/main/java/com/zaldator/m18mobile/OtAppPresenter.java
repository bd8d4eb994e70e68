/*
 * Drives an overtime application form. It holds one OtApp model, updates it from view callbacks
 * and talks to LeaveApi and AttachApi through RxJava chains, so onCreate must run before any
 * handler that reads otApp. Date and time edits pass through checkDateTimeRange, and recalcOtMins
 * then derives the overtime minutes. loadFieldRights fills the per-table rights that the
 * field-right getters read through getFieldRight. submit checks the required fields and posts the
 * model and attachment list as JSON, while uploadAttachment checks a file against server criteria
 * before uploading it and adding it to the view.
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
import com.zaldator.m18attessp.R;
import com.zaldator.m18attessp.model.OtApp;
import com.zaldator.m18attessp.model.OtType;
import com.zaldator.m18base.model.AttachCriteria;
import com.zaldator.m18base.model.Attachment;
import com.zaldator.m18base.model.FieldRight;
import com.zaldator.m18base.model.essp.SaveResult;
import com.zaldator.m18networks.networkSetting.model.RxApiException;

import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;
import retrofit2.Response;

public class OtAppPresenter implements OtAppContract {

    /**
     * Receives loading, message and result callbacks; every network chain reports back through it.
     */
    public ActivityView view;
    /**
     * Created in onCreate; a handler called before that would throw NullPointerException.
     */
    public @NonNull OtApp otApp;
    /**
     * Maps table name to field name to right. It is null until loadFieldRights succeeds, and
     * getFieldRight treats null as NORMAL for every field.
     */
    public Map<String, Map<String, FieldRight>> fieldRights;

    public OtAppPresenter(ActivityView view) {
        this.view = view;
    }

    /**
     * Success consumer for loadAccessRight; it passes the server's flag straight to the view.
     */
    private void setEditable(Boolean editable) throws Exception{
        view.setEditable(editable);
    }

    /**
     * Map step in loadFieldRights. Throwing here turns denied access into an error that the zip
     * forwards to its error consumer, which shows it through showResult(false, ...).
     */
    private Boolean checkAccessRight(Boolean access) throws Exception{
        if (!access) {
            throw new RxApiException(HttpURLConnection.HTTP_BAD_REQUEST, view.getString(R.string.m18attessp_error_access_right));
        }else{
            return Boolean.TRUE;
        }
    }

    /**
     * Rebuilds the rights from the response's data array. Each entry holds a tableName and a
     * fieldRight array of objects whose keys are field names and whose values are codes.
     */
    private Boolean parseFieldRights(JSONObject response) throws Exception{
        // Round-trips the response through a JSON string, so the reads below work on a freshly
        // parsed object.
        JSONObject json = JSON.parseObject(response.toJSONString());
        JSONArray jsonArray = json.getJSONArray("data");
        Map<String, Map<String, FieldRight>> tableRights = new HashMap<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Map<String, FieldRight> fieldRights = new HashMap<>();
                JSONArray fieldRightsArray = jsonObject.getJSONArray("fieldRight");
                if (fieldRightsArray != null) {
                    for (int k = 0; k < fieldRightsArray.size(); k++) {
                        JSONObject fieldRightsObject = fieldRightsArray.getJSONObject(k);
                        for (String key : fieldRightsObject.keySet()) {
                            // Codes 3, 7 and 9 map to READ_ONLY, CENSORED and HIDDEN. Any other
                            // code stores nothing, so that field later resolves to NORMAL; for
                            // {"amount":7,"remark":1}, only amount is stored, as CENSORED.
                            int rightCode = fieldRightsObject.getInteger(key);
                            switch (rightCode) {
                                case 3:
                                    fieldRights.put(key, FieldRight.READ_ONLY);
                                    break;
                                case 7:
                                    fieldRights.put(key, FieldRight.CENSORED);
                                    break;
                                case 9:
                                    fieldRights.put(key, FieldRight.HIDDEN);
                                    break;
                            }
                        }
                    }
                }
                // Entries with an empty table name are dropped, and a repeated table name replaces
                // the earlier map.
                String tableName = jsonObject.getString("tableName");
                if (!TextUtils.isEmpty(tableName)) {
                    tableRights.put(tableName, fieldRights);
                }
            }
        }
        // The field is replaced only after the whole array is parsed, so an exception above leaves
        // the previous map in place.
        fieldRights = tableRights;
        return Boolean.TRUE;
    }

    /**
     * Used when the feature flag is off: an empty map makes every lookup fall back to NORMAL.
     */
    private Boolean resetFieldRights(Boolean b) throws Exception{
        fieldRights =  new HashMap<String, Map<String, FieldRight>>();
        return Boolean.TRUE;
    }

    /**
     * Zip combiner. It runs only after both the access check and the field-right load have
     * emitted, and it ignores their values.
     */
    public static Boolean combineResults(Boolean a, Boolean b) throws Exception{
        return Boolean.TRUE;
    }

    /**
     * Success consumer of loadFieldRights; it reports a successful load with an empty message.
     */
    private void onSaveSuccess(Boolean b) throws Exception{
        view.showResult(true,"");
    }

    private void showSaving(Disposable c) throws Exception{
        view.showLoading(view.getString(R.string.m18base_saving));
    }

    /**
     * Hides the spinner as soon as a save response arrives; doFinally in submit hides it again.
     */
    private void dismissLoading(Response<ResponseBody> m) throws Exception{
        view.hideLoading();
    }

    private void dismissLoadingOnError(Throwable t) throws Exception{
        view.hideLoading();
    }

    /**
     * Turns the HTTP response into a SaveResult. A 200 marks both save and submit as succeeded and
     * reads id and message from a non-empty body. A 400 whose error body contains an id means
     * saved but not submitted when the id is positive, and not saved otherwise. Any other code
     * leaves the SaveResult as constructed.
     */
    private void handleSaveResponse(Response<ResponseBody> r) throws Exception{
        SaveResult result = new SaveResult();
        if (r.code() == HttpURLConnection.HTTP_OK) {
            result.setSaveSucceed(true);
            result.setSubmitSucceed(true);
            // string() consumes the response body, so it is read only once, here.
            String text = r.body().string();
            if (!TextUtils.isEmpty(text)) {
                JSONObject json = JSON.parseObject(text);
                Long id = json.getLong("id");
                String message = json.getString("message");
                result.setId(id);
                result.setMessage(message);
            }
        }
        if (r.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
            if (r.errorBody() != null) {
                String bodyText = r.errorBody().string();
                if (!TextUtils.isEmpty(bodyText)) {
                    JSONObject json = JSON.parseObject(bodyText);
                    if (json.containsKey("id")) {
                        Long id = json.getLong("id");
                        // For example, {"id":42,...} gives saved, not submitted, with id 42, while
                        // {"id":0,...} gives not saved and keeps otApp's current id.
                        if (id > 0) {
                            result.setId(id);
                        } else {
                            result.setId(otApp.getId());
                        }
                        result.setSaveSucceed(id > 0);
                        result.setSubmitSucceed(false);
                        String message = json.getString("message");
                        result.setMessage(message);
                    }
                }
            }
        }
        // A positive id replaces the form's id, and the next submit passes it to saveOtApp.
        if (result.getId() > 0) {
            otApp.setId(result.getId());
        }
        view.showSaveResult(result);
    }

    /**
     * The item number is the attachment count before the view adds this one, so with two
     * attachments already listed the new one gets 2.
     */
    private void onUploadSuccess(Attachment attachment, Long fileId) throws Exception{
        attachment.setFiledataId(fileId);
        attachment.setItemNo(getAttachments().size());
        view.addAttachment(attachment);
        view.refreshView();
    }

    /**
     * Map step of uploadAttachment. It converts the criteria JSON to AttachCriteria and checks the
     * name, the MIME type derived from the name, and the size. A non-empty error string becomes an
     * RxApiException that ends the chain before any upload starts.
     */
    private Boolean validateAttachment(Attachment attachment, JSONObject json) throws Exception{
        AttachCriteria criteria = JSON.parseObject(json.toJSONString(), AttachCriteria.class);
        String mimeType = FileOpener.getMimeType(attachment.getDesc());
        String error = AttachmentValidator.validate(
                view.getContext(),
                criteria,
                attachment.getDesc(),
                mimeType,
                attachment.getFileSize()
        );
        if (!TextUtils.isEmpty(error)) {
            throw new RxApiException(HttpURLConnection.HTTP_BAD_REQUEST, error);
        }else{
            return Boolean.TRUE;
        }
    }

    /**
     * flatMap step. It rejects names of 200 characters or more, then reads the bytes from the
     * local path or, when hasPath is false, from the content Uri. It returns the upload
     * observable, which emits the stored file id.
     */
    private Observable<Long> prepareUpload(Attachment attachment, boolean hasPath, Boolean b) throws Exception{
        if (attachment.getDesc().length() >= 200)
            throw new RxApiException(HttpURLConnection.HTTP_BAD_REQUEST, view.getString(R.string.m18base_file_name_too_long));
        if (hasPath) {
            return AttachApi.uploadFile(FileOpener.readBytes(view.getContext(), Uri.fromFile(new java.io.File(attachment.getPath()))), attachment.getDesc());
        } else {
            Uri uri = attachment.getFileUri();
            // Without a path the Uri is the only source, so a missing Uri fails here rather than
            // inside readBytes.
            Objects.requireNonNull(uri);
            return AttachApi.uploadFile(FileOpener.readBytes(view.getContext(), uri), attachment.getDesc());
        }
    }

    private void showUploading(Disposable c) throws Exception{
        view.showLoading(view.getString(R.string.m18base_uploading));
    }

    private void dismissUploadLoading(Long i) throws Exception{
        view.hideLoading();
    }

    private void dismissUploadLoadingOnError(Throwable t) throws Exception{
        view.hideLoading();
    }

    @Override
    public void onEndTimeChanged(String endTime) {
        boolean valid = checkDateTimeRange(
                otApp.getStartDate(),
                otApp.getEndDate(),
                otApp.getStartTime(),
                endTime
        );
        if (valid) {
            otApp.setEndTime(endTime);
            recalcOtMins();
        }
        view.refreshView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Dates start empty, so recalcOtMins leaves otMins at 0.0 until both dates are picked.
        otApp = new OtApp();
        otApp.setStartTime("00:00");
        otApp.setEndTime("00:00");
        otApp.setOtMins(0.0);
    }

    @Override
    public FieldRight getReasonRight() {
        // Field rights are looked up under the table otapp; getFieldRight supplies the fallbacks.
        return getFieldRight("otapp", "reason");
    }

    @Override
    public List<Attachment> getAttachments() {
        // Creates the list lazily, so callers always get a mutable list held by otApp;
        // removeAttachment and buildSubmitParams work on this same list.
        if (otApp.getAttachList() == null) {
            otApp.setAttachList(new ArrayList<>());
        }
        return otApp.getAttachList();
    }

    @Override
    public void onOtTypeSelected(OtType type) {
        // Only passes the type's label and id to the view; the model's type id changes through
        // onOtTypeIdChanged.
        view.setOtType(type.getDescAndCode(), type.getSt_id());
    }

    @Override
    public FieldRight getOtMinsRight() {
        return getFieldRight("otapp", "otMins");
    }

    @Override
    public FieldRight getEndTimeRight() {
        return getFieldRight("otapp", "endTime");
    }

    @Override
    @SuppressLint("CheckResult")
    public void loadAccessRight() {
        // Errors are ignored, so setEditable is not called and the view's editable state is left
        // untouched.
        LeaveApi.getAccessRight().compose(SchedulerProvider3.applySchedulers()).subscribe(
                b -> this.setEditable(b),
                new ErrorConsumer() {
                    @Override
                    public void onError(Throwable t) {}
                }
        );
    }

    @Override
    public void onStartTimeChanged(String startTime) {
        // Same flow as the end-time handler, with the proposed start time in place of the stored
        // one.
        boolean valid = checkDateTimeRange(
                otApp.getStartDate(),
                otApp.getEndDate(),
                startTime,
                otApp.getEndTime()
        );
        if (valid) {
            otApp.setStartTime(startTime);
            recalcOtMins();
        }
        view.refreshView();
    }

    @Override
    @SuppressLint("checkResult")
    public void loadFieldRights() {
        // Subscribes to the access check and the field-right load together through zip. If either
        // one fails, the combined chain fails once and its message is shown.
        Observable<Boolean> accessRight = LeaveApi.checkAccess("myOTApp")
                .compose(view.getSchedulers().io())
                .compose(SchedulerProvider3.main())
                .map(
                        b -> this.checkAccessRight(b)
                );
        // When FeatureFlags.isEnabled() is false, no rights request is made and the rights are
        // reset to an empty map.
        Observable<Boolean> fieldRight = FeatureFlags.isEnabled() ?
                        LeaveApi.getFieldRights("myOTApp")
                                .compose(view.getSchedulers().io())
                                .compose(SchedulerProvider3.main())
                                .map(
                                        b -> this.parseFieldRights(b)
                                ) :
                        Observable.just(true)
                                .map(
                                        b -> this.resetFieldRights(b)
                                );
        Observable.zip(
                accessRight,
                fieldRight,
                (a,b) -> combineResults(a, b)
        )
                .compose(view.getSchedulers().io())
                .compose(SchedulerProvider3.main())
                .subscribe(
                        b -> this.onSaveSuccess(b),
                        new ErrorConsumer() {
                            @Override
                            public void onError(Throwable t) {
                                view.showResult(false, t.getMessage());
                            }
                        }
                );
    }

    @Override
    public FieldRight getEndDateRight() {
        return getFieldRight("otapp", "endDate");
    }

    /**
     * Returns true without checking when any of the four values is empty. Otherwise it compares
     * the date-plus-time strings as text, which follows time order when both use the same
     * zero-padded form. An equal or later start shows a message and returns false; for example, on
     * the same date 09:00 to 08:30 is rejected, and so is 09:00 to 09:00.
     */
    public final boolean checkDateTimeRange(
            String startDate,
            String endDate,
            String startTime,
            String endTime
    ) {
        if (!TextUtils.isEmpty(startDate)
                && !TextUtils.isEmpty(endDate)
                && !TextUtils.isEmpty(startTime)
                && !TextUtils.isEmpty(endTime)) {
            String start = startDate + " " + startTime;
            String end = endDate + " " + endTime;
            int compare = start.compareTo(end);
            if (compare >= 0) {
                view.showMessage(R.string.m18attessp_error_start_date_late_than_end_date);
                return false;
            }
        }
        return true;
    }

    /**
     * Requires all four date and time values, the filing date and a positive otMins. Because
     * otMins is 0.0 after onCreate, a submit before any range is set stops here.
     */
    public final boolean checkRequiredFields(){
        if (TextUtils.isEmpty(otApp.getStartDate())
                || TextUtils.isEmpty(otApp.getEndDate())
                || TextUtils.isEmpty(otApp.getStartTime())
                || TextUtils.isEmpty(otApp.getEndTime())
                || TextUtils.isEmpty(otApp.getFilingDate())
                || otApp.getOtMins() <= 0) {
            view.showMessage(R.string.m18attessp_required_field_is_empty);
            return false;
        }
        return true;
    }

    /**
     * BigDecimal.valueOf uses the double's decimal string, so 1.005 stays 1.005 and HALF_DOWN
     * rounds it to 1.0, while 2.346 becomes 2.35.
     */
    public final double roundTwoDecimals(double value) {
        BigDecimal bigDecimal = BigDecimal.valueOf(value);
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_DOWN);
        return bigDecimal.doubleValue();
    }

    /**
     * A missing table map or field falls back to NORMAL, and CENSORED is returned as HIDDEN. A map
     * built by parseFieldRights therefore yields only NORMAL, READ_ONLY or HIDDEN here.
     */
    public final FieldRight getFieldRight(String tableName, String fieldName) {
        Map<String, FieldRight> fields;
        FieldRight right = null;
        if (fieldRights != null && (fields = fieldRights.get(tableName)) != null) {
            right = fields.get(fieldName);
        }
        if (right == null) {
            right = FieldRight.NORMAL;
        }
        if (right == FieldRight.CENSORED) {
            right = FieldRight.HIDDEN;
        }
        return right;
    }

    /**
     * Serializes the whole model and the attachment list with fastjson; submit passes both strings
     * to saveLeave.
     */
    public final Map<String, String> buildSubmitParams() {
        Map<String, String> params = new HashMap<>();
        params.put("mainJson", JSON.toJSONString(otApp));
        params.put("attachJson", JSON.toJSONString(getAttachments()));
        return params;
    }

    /**
     * Converts milliseconds to minutes, rounded to two places. For example, 09:00 to 10:30 is
     * 5,400,000 ms, or 5400 s, or 90.0 minutes, and a 20-second span gives 0.33.
     */
    public final double calcMinutes(long startTime, long endTime) {
        double span = (endTime - startTime) / 1E3 / 60;
        return roundTwoDecimals(span);
    }

    @Override
    public void onReasonChanged(String reason) {
        otApp.setReason(reason);
    }

    @Override
    public OtApp getOtApp() {
        return otApp;
    }

    /**
     * Joins the date and time with a space and parses them with the yyyy-MM-dd HH:mm pattern,
     * returning epoch milliseconds for calcMinutes.
     */
    public final long parseDateTime(String date, String time) {
        StringBuilder sb = new StringBuilder()
                .append(date)
                .append(" ")
                .append(time);
        String dateTimeString = sb.toString();
        return DateFormatter.parse(dateTimeString, "yyyy-MM-dd HH:mm").getTime();
    }

    @Override
    public void onEndDateChanged(String endDate) {
        // Same flow as the other range handlers, with the proposed end date.
        boolean valid = checkDateTimeRange(
                otApp.getStartDate(),
                endDate,
                otApp.getStartTime(),
                otApp.getEndTime()
        );
        if (valid) {
            otApp.setEndDate(endDate);
            recalcOtMins();
        }
        view.refreshView();
    }

    @Override
    public void onOtMinsChanged(double otMins) {
        // Manual edits are only rounded; a later valid date or time change recalculates and
        // overwrites this value.
        otApp.setOtMins(roundTwoDecimals(otMins));
    }

    @Override
    public FieldRight getStartTimeRight() {
        return getFieldRight("otapp", "startTime");
    }

    @Override
    public void onStartDateChanged(String startDate) {
        boolean valid = checkDateTimeRange(
                startDate,
                otApp.getEndDate(),
                otApp.getStartTime(),
                otApp.getEndTime()
        );
        if (valid) {
            otApp.setStartDate(startDate);
            // A valid start date also becomes the filing date, replacing any filing date entered
            // earlier.
            otApp.setFilingDate(startDate);
            recalcOtMins();
        }
        view.refreshView();
    }

    @Override
    public FieldRight getStartDateRight() {
        return getFieldRight("otapp", "startDate");
    }

    @Override
    @SuppressLint("checkResult")
    public void submit() {
        if (!checkRequiredFields())
            return;
        Map<String, String> params = buildSubmitParams();
        LeaveApi.saveLeave(
                otApp.getId(),
                "otApp",
                params.get("mainJson"),
                "",
                params.get("attachJson")
        )
                .compose(view.getSchedulers().io())
                .compose(SchedulerProvider3.main())
                .doOnSubscribe(
                        c -> this.showSaving(c)
                )
                .doOnNext(
                        m -> this.dismissLoading(m)
                )
                .doOnError(
                        t -> this.dismissLoadingOnError(t)
                )
                .doFinally(() -> view.hideLoading())
                .subscribe(
                        r -> this.handleSaveResponse(r),
                        new ErrorConsumer() {
                            @Override
                            public void onError(Throwable t) {
                                view.showError(t.getMessage());
                            }
                        }
                );
    }

    @Override
    public void onFilingDateChanged(String filingDate) {
        otApp.setFilingDate(filingDate);
    }

    @Override
    public void onOtTypeIdChanged(int id) {
        otApp.setOtTypeId(id);
    }

    @Override
    public void removeAttachment(Attachment attachment) {
        // List.remove matches by equals and does nothing if the attachment is absent; the view is
        // not refreshed here.
        getAttachments().remove(attachment);
    }

    @Override
    public void showOtTypeDialog() {
        DialogContent dialog = new DialogContent(ResourceManager.getString(R.string.m18attessp_label_ot_type));
        view.showDialog(dialog);
    }

    @Override
    @SuppressLint("checkResult")
    public void uploadAttachment(Attachment attachment, boolean hasPath) {
        AttachApi.fetchAttachCriteria(AttachApi.AttachModule.M18AttachModuleOTApp, "otApp")
                .compose(view.getSchedulers().io())
                .compose(SchedulerProvider3.main())
                .map(
                        b -> this.validateAttachment(attachment, b)
                )
                .flatMap(
                        b -> this.prepareUpload(attachment, hasPath, b)
                )
                .compose(view.getSchedulers().io())
                .compose(SchedulerProvider3.main())
                .doOnSubscribe(
                        c -> this.showUploading(c)
                )
                .doOnNext(
                        i -> this.dismissUploadLoading(i)
                )
                .doOnError(
                        t -> this.dismissUploadLoadingOnError(t)
                )
                .doFinally(() -> view.hideLoading())
                .subscribe(
                        i -> this.onUploadSuccess(attachment, i),
                        new ErrorConsumer() {
                            @Override
                            public void onError(Throwable t) {
                                view.showError(t.getMessage());
                            }
                        }
                );
    }

    @Override
    public String getReason() {
        // Maps a null reason to an empty string for the view.
        if (otApp.getReason() == null) {
            return "";
        }
        return otApp.getReason();
    }

    /**
     * Recomputes otMins only when all four values are set; otherwise the previous value stays.
     * Each range handler calls it right after storing a validated change.
     */
    public final void recalcOtMins() {
        String startDate = otApp.getStartDate();
        String endDate = otApp.getEndDate();
        String startTime = otApp.getStartTime();
        String endTime = otApp.getEndTime();
        if (!TextUtils.isEmpty(startDate)
                && !TextUtils.isEmpty(endDate)
                && !TextUtils.isEmpty(startTime)
                && !TextUtils.isEmpty(endTime)) {
            long startMills = parseDateTime(startDate, startTime);
            long endMills = parseDateTime(endDate, endTime);
            double otMins = calcMinutes(startMills, endMills);
            otApp.setOtMins(otMins);
        }
    }

    @Override
    public FieldRight getFilingDateRight() {
        return getFieldRight("otapp", "filingDate");
    }
}
