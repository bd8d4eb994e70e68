/*
 * Runs the claim entry screen: one MyClaim holds the main part, footer and attachment list behind
 * every getter and setter the view calls, and the presenter runs the network calls the form needs.
 * onCreate must run first, because every accessor reads through claim. requestAccess checks the
 * access right and then, when enabled, loads the per-field rights that the get…Right methods read.
 * Changing the date or claim type reloads the payment date, and attachments are checked against
 * server criteria before upload. submit checks the required footer fields, sends main, footer and
 * attachments as JSON and turns the reply into a SaveResult for the view.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18base.model.AttachCriteria;
import com.zaldator.m18base.model.Attachment;
import com.zaldator.m18base.model.FieldRight;
import com.zaldator.m18base.model.essp.SaveResult;
import com.zaldator.m18claimessp.R;
import com.zaldator.m18claimessp.model.ClaimType;
import com.zaldator.m18claimessp.model.Currency;
import com.zaldator.m18claimessp.model.MyClaim;
import com.zaldator.m18claimessp.model.MyClaimFooter;
import com.zaldator.m18claimessp.model.MyClaimMain;
import com.zaldator.m18networks.networkSetting.model.RxApiException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;
import retrofit2.Response;

public class MyClaimPresenterImpl
implements AttachmentView {
    public MyClaimHost view;
    /**
     * Null until onCreate runs; getFooter, getMain and getAttachments all dereference it.
     */
    public MyClaim claim;
    /**
     * Table name to field name to right. While null, or for any table or field it lacks,
     * getFieldRight answers NORMAL.
     */
    public Map<String, Map<String, FieldRight>> fieldRights;

    public MyClaimPresenterImpl(MyClaimHost view) {
        this.view = view;
    }

    /**
     * Static accessor the anonymous ErrorConsumer subclasses below use to reach the view.
     */
    public static MyClaimHost viewOf(MyClaimPresenterImpl presenter) {
        return presenter.view;
    }

    @Override
    public String getClaimTypeText() {
        return FieldFormatter.formatDesc(this.getFooter().getClaimTypeDesc(), this.getFooter().getClaimTypeCode());
    }

    @Override
    public String getDescription() {
        String remark = this.getFooter().getDesc();
        return remark == null ? "" : remark;
    }

    @Override
    public void setDate(String value) {
        this.getFooter().setDate(value);
        // The payment date is fetched from the date and claim type id, so each date change starts
        // a new fetch.
        this.loadTemplateFields();
    }

    @Override
    public void setRemarks(String value) {
        this.getMain().setRemarks(value);
    }

    @Override
    public String getRemarks() {
        String remarks = this.getMain().getRemarks();
        return remarks == null ? "" : remarks;
    }

    @Override
    public void setClaimType(ClaimTypeEvent event) {
        ClaimType type = event.getClaimType();
        // Key id, code and description are copied into the footer before the payment date reload,
        // because that request reads the new claim type id.
        this.getFooter().setClaimTypeId(type.getKeyId());
        this.getFooter().setClaimTypeCode(type.getStCode());
        this.getFooter().setClaimTypeDesc(type.getDesc());
        this.view.refreshView();
        this.loadTemplateFields();
    }

    @Override
    public void openClaimTypeLookup() {
        ClaimTypeLookup lookup = new ClaimTypeLookup(this.view.getString(R.string.m18claimessp_label_claim_type));
        this.view.showLookup(lookup);
    }

    @Override
    @SuppressLint(value={"CheckResult"})
    public void requestAccess() {
        // The check runs under the "esspMyClaim" key and is bound to the view's lifecycle. Any
        // failure is reported as no access, with the error message.
        LeaveApi.checkAccess("esspMyClaim").compose(this.view.getLifecycleTransformer().bindToLifecycle()).compose(SchedulerProvider3.applySchedulers()).subscribe(this::onAccessRightChecked, new ErrorConsumer(){

            @Override
            public void onError(Throwable t) {
                MyClaimPresenterImpl.viewOf(MyClaimPresenterImpl.this).onAccessChecked(false, t.getMessage());
            }
        });
    }

    /**
     * On a granted right, onAccessChecked(true) is sent at once without waiting for the field
     * rights request; until parseFieldRights runs, fieldRights keeps its earlier value (null on
     * the first check). When field rights are disabled, an empty map makes every field NORMAL.
     */
    private void onAccessRightChecked(Boolean response) throws Exception {
        if (response.booleanValue()) {
            if (FieldRightSettings.isEnabled()) {
                LeaveApi.getFieldRights("esspMyClaim").compose(this.view.getLifecycleTransformer().bindToLifecycle()).compose(SchedulerProvider3.applySchedulers()).subscribe(this::parseFieldRights, new ErrorConsumer(){

                    @Override
                    public void onError(Throwable t) {
                        MyClaimPresenterImpl.viewOf(MyClaimPresenterImpl.this).showError(t.getMessage());
                    }
                });
            } else {
                this.fieldRights = new HashMap<String, Map<String, FieldRight>>();
            }
            this.view.onAccessChecked(true, "");
        } else {
            this.view.onAccessChecked(false, this.view.getString(R.string.m18base_error_no_access_right));
        }
    }

    @Override
    public String getPaymentDate() {
        String name = this.getFooter().getPaymentDate();
        return name == null ? "" : name;
    }

    @Override
    public void openCurrencyLookup() {
        CurrencySearchProvider provider = new CurrencySearchProvider(this.view.getString(R.string.m18claimessp_label_currency));
        this.view.showLookup(provider);
    }

    @Override
    @SuppressLint(value={"CheckResult"})
    public void loadDefaultCurrency() {
        // The reply is applied by handleCurrencyResponse; a failure only shows the error message.
        ClaimApi.fetchDefaultCurrency().compose(this.view.getLifecycleTransformer().bindToLifecycle()).compose(SchedulerProvider3.applySchedulers()).subscribe(this::handleCurrencyResponse, new ErrorConsumer(){

            @Override
            public void onError(Throwable t) {
                MyClaimPresenterImpl.viewOf(MyClaimPresenterImpl.this).showError(t.getMessage());
            }
        });
    }

    @Override
    public double getAmount() {
        return this.getFooter().getAmount();
    }

    @Override
    public void setAmount(double amount) {
        this.getFooter().setAmount(amount);
    }

    @Override
    public String getAmountText() {
        return FieldFormatter.formatDecimal(this.getAmount(), 2);
    }

    @Override
    public String getCurrencyText() {
        return FieldFormatter.formatDesc(this.getFooter().getCurDesc(), this.getFooter().getCurCode());
    }

    @Override
    public void setDescription(String description) {
        this.getFooter().setDesc(description);
    }

    @Override
    public String getDate() {
        String text = this.getFooter().getDate();
        return text == null ? "" : text;
    }

    @Override
    public void setCurrency(CurrencyEvent event) {
        Currency currency = event.getCurrency();
        this.getFooter().setCurrency(currency.getKeyId());
        this.getFooter().setCurCode(currency.getStCode());
        // The footer description is taken from the currency symbol, not a longer name.
        this.getFooter().setCurDesc(currency.getSym());
        this.view.refreshView();
    }

    @Override
    public void openAttachment(int rowIndex) {
        // Only the upper bound is checked, so an index past the end does nothing; rowIndex must be
        // non-negative.
        if (this.getAttachments().size() > rowIndex) {
            Attachment attach = this.getAttachments().get(rowIndex);
            this.view.showAttachment(this.getAttachments(), attach);
        }
    }

    @Override
    public List<Attachment> getAttachments() {
        return this.claim.getOrderAttaches();
    }

    @Override
    @SuppressLint(value={"checkResult"})
    public void uploadAttachment(Attachment attachment, boolean update) {
        Context context = this.view.getContext();
        // Chain order: fetch the criteria, validate (a RxApiException stops the chain), read the
        // file and upload it, then store the returned file id. Loading shows on subscribe and is
        // dismissed on the upload result, on error and again in doFinally, so dismissLoading may
        // run more than once.
        AttachApi.fetchAttachCriteria(AttachApi.AttachModule.M18AttachModuleMyClaim, "myClaim").map(response -> MyClaimPresenterImpl.validateAttachment(attachment, context, response)).flatMap(granted -> this.prepareUpload(attachment, update, granted)).compose(this.view.getLifecycleTransformer().bindToLifecycle()).compose(SchedulerProvider3.applySchedulers()).doOnSubscribe(this::onAttachStart).doOnNext(this::onAttachDone).doOnError(this::onAttachError).doFinally(this.view::dismissLoading).subscribe(fileDataId -> this.onAttachmentUploaded(attachment, fileDataId), new ErrorConsumer(){

            @Override
            public void onError(Throwable t) {
                MyClaimPresenterImpl.viewOf(MyClaimPresenterImpl.this).showError(t.getMessage());
            }
        });
    }

    public static Boolean validateAttachment(Attachment attachment, Context context, JSONObject response) throws Exception {
        // The reply is serialized and parsed again to bind it to AttachCriteria.
        AttachCriteria selection = JSON.parseObject(response.toJSONString(), AttachCriteria.class);
        String safeName = FileUtils.toSafeFileName(attachment.getDesc());
        String errorText = AttachmentValidator.validate(context, selection, attachment.getDesc(), safeName, attachment.getFileSize());
        // Any non-empty error text becomes an HTTP-style 400 error, so its message reaches
        // showError through the subscriber.
        if (!TextUtils.isEmpty(errorText)) {
            throw new RxApiException(400, errorText);
        }
        return Boolean.TRUE;
    }

    private ObservableSource<Long> prepareUpload(Attachment attachment, boolean update, Boolean granted) throws Exception {
        // Names of 200 characters or more are rejected: a 199-character name passes and a
        // 200-character one fails.
        if (attachment.getDesc().length() >= 200) {
            throw new RxApiException(400, this.view.getString(R.string.m18base_file_name_too_long));
        }
        // An update reads the bytes from the stored file path; a new attachment reads them from
        // its content URI, and requireNonNull throws when that URI is null.
        if (update) {
            return AttachApi.uploadFile(FileOpener.readBytes(this.view.getContext(), Uri.fromFile(new File(attachment.getPath()))), attachment.getDesc());
        }
        return AttachApi.uploadFile(FileOpener.readBytes(this.view.getContext(), Objects.requireNonNull(attachment.getFileUri())), attachment.getDesc());
    }

    private void onAttachmentUploaded(Attachment attachment, Long fileDataId) throws Exception {
        attachment.setFiledataId(fileDataId);
        // The item number is the list size at this moment: with two attachments already listed,
        // the new one gets item number 2.
        attachment.setItemNo(this.getAttachments().size());
        this.view.showAttachment(this.getAttachments(), attachment);
    }

    private void onAttachDone(Long result) throws Exception {
        this.view.dismissLoading();
    }

    private void onAttachStart(Disposable disposable) throws Exception {
        this.view.showLoading();
    }

    private void onAttachError(Throwable throwable) throws Exception {
        this.view.dismissLoading();
    }

    @Override
    public void removeAttachment(Attachment attachment) {
        this.getAttachments().remove(attachment);
    }

    @Override
    public FieldRight getAmountRight() {
        // Footer fields are looked up under table "myclaimt"; only remarks, a main field, uses
        // "myclaim".
        return this.getFieldRight("myclaimt", "amount");
    }

    @Override
    public FieldRight getDateRight() {
        return this.getFieldRight("myclaimt", "date");
    }

    @Override
    public FieldRight getDescriptionRight() {
        return this.getFieldRight("myclaimt", "desc");
    }

    @Override
    public FieldRight getPaymentDateRight() {
        FieldRight right = this.getFieldRight("myclaimt", "paymentDate");
        // NORMAL is turned into READ_ONLY, so the payment date never comes back as NORMAL; its
        // value comes from loadTemplateFields.
        return right == FieldRight.NORMAL ? FieldRight.READ_ONLY : right;
    }

    @Override
    public FieldRight getRemarksRight() {
        return this.getFieldRight("myclaim", "remarks");
    }

    @Override
    public FieldRight getCurrencyRight() {
        return this.getFieldRight("myclaimt", "currency");
    }

    @Override
    public FieldRight getClaimTypeRight() {
        return this.getFieldRight("myclaimt", "claimTypeId");
    }

    /**
     * Looks up the right by table and then field, and falls back to NORMAL when the map, table or
     * field is missing. CENSORED is reported as HIDDEN, so callers never see CENSORED. Example:
     * with {"myclaimt":{"amount":CENSORED}}, amount gives HIDDEN and date gives NORMAL.
     */
    public final FieldRight getFieldRight(String tableName, String fieldName) {
        FieldRight right = null;
        Map<String, Map<String, FieldRight>> rights = this.fieldRights;
        if (rights != null) {
            Map<String, FieldRight> fields = rights.get(tableName);
            if (fields != null) {
                right = fields.get(fieldName);
            }
        }
        if (right == null) {
            right = FieldRight.NORMAL;
        }
        return right == FieldRight.CENSORED ? FieldRight.HIDDEN : right;
    }

    /**
     * Expects a "data" array whose items carry a "tableName" and a "fieldRight" array of objects
     * that map field names to integer codes. For a repeated field or table name the later entry
     * wins. The whole map is replaced at the end, so rights from an earlier call do not carry
     * over.
     */
    private void parseFieldRights(JSONObject response) throws Exception {
        HashMap<String, Map<String, FieldRight>> rights = new HashMap<String, Map<String, FieldRight>>();
        JSONObject responseJSON = JSON.parseObject(response.toJSONString());
        JSONArray data = responseJSON.getJSONArray("data");
        if (data != null) {
            for (int i = 0; i < data.size(); ++i) {
                JSONObject obj = data.getJSONObject(i);
                HashMap<String, FieldRight> fields = new HashMap<String, FieldRight>();
                JSONArray fieldRight = obj.getJSONArray("fieldRight");
                if (fieldRight != null) {
                    for (int k = 0; k < fieldRight.size(); ++k) {
                        int right;
                        JSONObject field = fieldRight.getJSONObject(k);
                        for (String name : field.keySet()) {
                            right = field.getInteger(name);
                            // server codes: 3 read only, 7 censored, 9 hidden; others are ignored
                            switch (right) {
                                case 9: {
                                    fields.put(name, FieldRight.HIDDEN);
                                    break;
                                }
                                case 7: {
                                    fields.put(name, FieldRight.CENSORED);
                                    break;
                                }
                                case 3: {
                                    fields.put(name, FieldRight.READ_ONLY);
                                }
                            }
                        }
                    }
                }
                String tableName = obj.getString("tableName");
                // Items with an empty table name are dropped after their fields are read.
                if (TextUtils.isEmpty(tableName)) continue;
                rights.put(tableName, fields);
            }
        }
        this.fieldRights = rights;
    }

    /**
     * Only the first item of "data" is used, and keys it lacks leave the Currency defaults in
     * place. An empty array still writes a blank currency into the footer.
     */
    private void handleCurrencyResponse(JSONObject response) throws Exception {
        Currency currency = new Currency();
        JSONArray arr = response.getJSONArray("data");
        if (arr.size() > 0) {
            JSONObject json = arr.getJSONObject(0);
            if (json.containsKey("id")) {
                currency.setStId(json.getLong("id"));
            }
            if (json.containsKey("code")) {
                currency.setStCode(json.getString("code"));
            }
            if (json.containsKey("sym")) {
                currency.setStDesc(json.getString("sym"));
            }
        }
        this.getFooter().setCurrency(currency.getKeyId());
        this.getFooter().setCurCode(currency.getStCode());
        this.getFooter().setCurDesc(currency.getStDesc());
        this.view.refreshView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each screen creation starts from a new, empty claim.
        this.claim = new MyClaim();
    }

    @SuppressLint(value={"checkResult"})
    @Override
    public void submit() {
        if (!this.validateRequiredFields()) {
            return;
        }
        // The id is read before the request so handleSaveResponse can fall back to it when the
        // reply carries no usable id.
        long myClaimId = this.getMain().getMyClaimId();
        Map<String, String> body = this.buildSubmitParams();
        // The loading indicator gets the Disposable so the user can cancel the request. It is
        // dismissed on the reply, on error and in doFinally.
        ClaimApi.submitClaim(myClaimId, "myClaim", body.get("mainJson"), body.get("footerJson"), body.get("attachJson")).compose(this.view.getLifecycleTransformer().bindToLifecycle()).compose(SchedulerProvider3.applySchedulers()).doOnSubscribe(this::onSaveStart).doFinally(this.view::dismissLoading).doOnNext(this::onSaveResponseError).doOnError(this::onSaveError).subscribe(response -> this.handleSaveResponse(myClaimId, response), new ErrorConsumer(){

            @Override
            public void onError(Throwable t) {
                MyClaimPresenterImpl.viewOf(MyClaimPresenterImpl.this).showError(t.getMessage());
            }
        });
    }

    private void onSaveResponseError(Response<ResponseBody> apiResponse) throws Exception {
        this.view.dismissLoading();
    }

    private void onSaveError(Throwable throwable) throws Exception {
        this.view.dismissLoading();
    }

    private void onSaveStart(Disposable disposable) throws Exception {
        this.view.showCancellableLoading(disposable);
    }

    private void handleSaveResponse(long myClaimId, Response<ResponseBody> response) throws Exception {
        SaveResult result = new SaveResult();
        result.setId(myClaimId);
        // A 200 counts as both saved and submitted, and a non-empty body overrides the id and
        // message; a body {"id":15,"message":"ok"} gives id 15.
        if (response.code() == 200) {
            result.setSaveSucceed(true);
            result.setSubmitSucceed(true);
            String body = response.body().string();
            if (!TextUtils.isEmpty(body)) {
                JSONObject json = JSON.parseObject(body);
                result.setId(json.getLong("id"));
                result.setMessage(json.getString("message"));
            }
        }
        // A 400 with an "id" counts as saved only when that id is positive. For
        // {"id":0,"message":"x"}, the id falls back to myClaimId, save fails and submit fails.
        if (response.code() == 400 && response.errorBody() != null) {
            String body = response.errorBody().string();
            if (!TextUtils.isEmpty(body)) {
                JSONObject json = JSON.parseObject(body);
                if (json.containsKey("id")) {
                    long id = json.getLong("id");
                    if (id > 0L) {
                        result.setId(id);
                    } else {
                        result.setId(myClaimId);
                    }
                    result.setSaveSucceed(id > 0L);
                    result.setSubmitSucceed(false);
                    result.setMessage(json.getString("message"));
                }
            }
        }
        // Runs for every status. Any other status, or a 400 body without "id", leaves the result
        // at its defaults apart from the current claim id.
        this.getMain().setMyClaimId(result.getId());
        this.view.onSaveResult(result);
    }

    public final boolean validateRequiredFields() {
        // The checks run in a fixed order (claim type, currency, payment date) and stop at the
        // first failure, so at most one error is shown; ids of zero or less count as empty.
        if (this.getFooter().getClaimTypeId() <= 0L) {
            this.view.showErrorRes(R.string.m18claimessp_error_required_field_is_empty);
            return false;
        }
        if (this.getFooter().getCurrency() <= 0L) {
            this.view.showErrorRes(R.string.m18claimessp_error_required_field_is_empty);
            return false;
        }
        if (TextUtils.isEmpty(this.getFooter().getPaymentDate())) {
            this.view.showErrorRes(R.string.m18claimessp_error_required_field_is_empty);
            return false;
        }
        return true;
    }

    /**
     * The keys match those submit reads. The footer is wrapped in a one-element list, while main
     * is sent as a single object and attachments as an array.
     */
    public final Map<String, String> buildSubmitParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mainJson", JSON.toJSONString(this.getMain()));
        ArrayList footers = new ArrayList();
        footers.add(this.getFooter());
        params.put("footerJson", JSON.toJSONString(footers));
        params.put("attachJson", JSON.toJSONString(this.getAttachments()));
        return params;
    }

    public final MyClaimFooter getFooter() {
        return this.claim.getOrderFooter();
    }

    public final MyClaimMain getMain() {
        return this.claim.getOrderMain();
    }

    @SuppressLint(value={"checkResult"})
    public final void loadTemplateFields() {
        // Called after every date or claim type change, even while the other value is still empty
        // or zero. The fetched date is written into the footer by onPaymentDateLoaded.
        ClaimApi.fetchPaymentDate(this.getDate(), this.getFooter().getClaimTypeId()).compose(this.view.getLifecycleTransformer().bindToLifecycle()).compose(SchedulerProvider3.applySchedulers()).doOnSubscribe(this::onLoadingStart).doOnNext(this::onTemplateError).doOnError(this::onFetchError).doFinally(this.view::dismissLoading).subscribe(this::onPaymentDateLoaded, new ErrorConsumer(){

            @Override
            public void onError(Throwable t) {
                MyClaimPresenterImpl.viewOf(MyClaimPresenterImpl.this).showError(t.getMessage());
            }
        });
    }

    private void onPaymentDateLoaded(String date) throws Exception {
        this.getFooter().setPaymentDate(date);
        this.view.refreshView();
    }

    private void onFetchError(Throwable throwable) throws Exception {
        this.view.dismissLoading();
    }

    private void onTemplateError(String message) throws Exception {
        this.view.dismissLoading();
    }

    private void onLoadingStart(Disposable disposable) throws Exception {
        this.view.showLoading();
    }

}
