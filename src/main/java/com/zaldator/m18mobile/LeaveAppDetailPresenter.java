/*
 * Drives a leave application's detail page for one application and one of its footer rows. Display
 * getters read the shared leaveApp and footer objects, mostly turning nulls into empty strings.
 * Status codes on the main record and flags on the footer decide what may be edited or done. Field
 * rights come from a FieldRightResolver that is fetched from the view on each call. Each of the
 * three actions, and attachment selection, builds one RxJava chain bound to the view's lifecycle:
 * it shows a loading state on subscribe and reports failures through view.showMessage.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18base.model.AttachCriteria;
import com.zaldator.m18base.model.Attachment;
import com.zaldator.m18base.model.FieldRight;
import com.zaldator.m18leaveessp.R;
import com.zaldator.m18leaveessp.model.LeaveApp;
import com.zaldator.m18leaveessp.model.LeaveAppFooter;
import com.zaldator.m18leaveessp.model.LeaveAppMain;
import com.zaldator.m18leaveessp.model.LeaveCancel;
import com.zaldator.m18networks.networkSetting.model.RxApiException;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import org.greenrobot.eventbus.EventBus;

/**
 * Presenter for one leave application and one of its footer rows. Status codes "N", "R", "I" and
 * "Y" decide which actions and edits the view may offer.
 */
public class LeaveAppDetailPresenter implements LeaveAppView {

    /**
     * Every result and message goes to this view, and getDataModel, getContext and getString also
     * go through it, so it must be set before any other method runs.
     */
    public LeaveAppDetailView view;
    /**
     * Shared with the caller. getLeaveAppMain and getAttachList fill in missing parts on this
     * object, and getLeaveCancel reads its footer list.
     */
    @NonNull
    public LeaveApp leaveApp;
    /**
     * This footer row's flags gate isDaysEditable, isSubmitEnabled and isAttachmentEditable, and
     * its id goes into save's request.
     */
    @NonNull
    public LeaveAppFooter footer;

    /**
     * Set by the constructor; within this class only isGrantAllowed reads it.
     */
    public boolean editable = false;

    /**
     * Keeps the given references as they are, so the presenter and its caller work on the same
     * leaveApp and footer objects.
     */
    public LeaveAppDetailPresenter(LeaveAppDetailView view, @NonNull LeaveApp leaveApp,
                              @NonNull LeaveAppFooter footer, boolean editable) {

        this.view = view;
        this.leaveApp = leaveApp;
        this.footer = footer;
        this.editable = editable;
    }

    /**
     * Asks the view for the resolver on every call instead of keeping it; every field-right getter
     * below goes through here.
     */
    public final FieldRightResolver getDataModel() {

        return view.getModel(FieldRightResolver.class);
    }

    /**
     * Creates and stores an empty main record when none is set, so callers never get null. Later
     * changes land on leaveApp itself.
     */
    public final LeaveAppMain getLeaveAppMain() {

        if (leaveApp.getOrderMain() == null) {
            leaveApp.setOrderMain(new LeaveAppMain());
        }
        return leaveApp.getOrderMain();
    }

    /**
     * Returns the list held by leaveApp, creating an empty one first when needed. Adding or
     * removing through it changes the application directly.
     */
    public final List<Attachment> getAttachList() {

        if (leaveApp.getOrderAttach() == null) {
            leaveApp.setOrderAttach(new ArrayList<>());
        }
        return leaveApp.getOrderAttach();
    }

    /**
     * Passes both the application id and this footer's id to LeaveApi.deleteLeaveApp. A result
     * ends in view.showDeleteSuccess, and any error shows its message.
     */
    @Override
    @SuppressLint("checkResult")
    public void save() {

        // Sends a call-back request for this application and footer id. dismissLoading runs twice
        // per request, once from doOnNext or doOnError and once from doFinally, so the view must
        // accept repeated calls.
        LeaveApi.deleteLeaveApp(getLeaveAppMain().getLeaveAppId(), footer.getFooterId())
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .doOnSubscribe(this::showWithdrawing)
                .doOnNext(this::onCallBackSuccess)
                .doOnError(this::onCallBackError)
                .doFinally(view::dismissLoading)
                .subscribe(this::onDeleteSuccess, new ErrorConsumer() {
                    @Override
                    public void onError(Throwable e) {
                        view.showMessage(e.getMessage());
                    }
                });
    }

    @Override
    @SuppressLint("CheckResult")
    public void submit() {

        // Withdraws the application by its id alone; the footer id is not sent.
        LeaveApi.callBackLeaveApp(getLeaveAppMain().getLeaveAppId())
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .doOnSubscribe(this::showLoading)
                .doOnNext(this::onSubmitSuccess)
                .doOnError(this::onSubmitError)
                .doFinally(view::dismissLoading)
                .subscribe(this::onWithdrawSuccess, new ErrorConsumer() {
                    @Override
                    public void onError(Throwable e) {
                        view.showMessage(e.getMessage());
                    }
                });
    }

    /**
     * On success the loading state is dismissed up to three times, by onCancelSuccess,
     * onUploadSuccess and doFinally.
     */
    @Override
    @SuppressLint("CheckResult")
    public void reload() {

        long id = getLeaveAppMain().getLeaveAppId();
        // The spinner shows before the chain starts, and showUploading then replaces it with the
        // uploading message.
        view.showLoading();

        // Saves the whole attachment list in one request. handleUploadResult turns the returned id
        // into a flag and shows the message, and onAttachmentsSaved runs for both outcomes.
        LeaveApi.saveAttachments(id, getAttachList())
                .map(this::handleUploadResult)
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .doOnSubscribe(this::showUploading)
                .doOnNext(this::onCancelSuccess)
                .doOnError(this::onCancelError)
                .doFinally(view::dismissLoading)
                .subscribe(this::onUploadSuccess, new ErrorConsumer() {
                    @Override
                    public void onError(Throwable e) {
                        view.showMessage(e.getMessage());
                    }
                });
    }

    /**
     * The boolean from the request is not inspected, so any value that arrives leads to the
     * delete-success display.
     */
    private void onDeleteSuccess(Boolean b) throws Exception {

        view.showDeleteSuccess();
    }

    /**
     * As with onDeleteSuccess, any result value leads to the call-back success display.
     */
    private void onWithdrawSuccess(Boolean b) throws Exception {

        view.showCallbackSuccess();
    }

    /**
     * The error hooks only hide the loading state; the message itself comes from the ErrorConsumer
     * passed to subscribe.
     */
    private void onFileUploadError(Throwable error) throws Exception {

        view.dismissLoading();
    }

    private void onCancelError(Throwable throwable) throws Exception {

        view.dismissLoading();
    }

    /**
     * doOnNext runs before the subscriber's onNext, so the loading state is gone before
     * attachUploaded adds the attachment.
     */
    private void onFileUploadDone(Long fileId) throws Exception {

        view.dismissLoading();
    }

    /**
     * Item number is the attachment count before view.addAttachment runs, so with two attachments
     * present the new one gets 2.
     */
    private void attachUploaded(Attachment att, Long doneId) throws Exception {

        att.setFiledataId(doneId);
        att.setItemNo(getAttachments().size());

        // refreshData runs after the add, so the redraw includes the new item.
        view.addAttachment(att);
        view.refreshData();
    }

    private void onSubmitError(Throwable throwable) throws Exception {

        view.dismissLoading();
    }

    /**
     * Hides the loading state before onAttachmentsSaved, and doFinally hides it once more
     * afterwards.
     */
    private void onUploadSuccess(Boolean b) throws Exception {

        view.dismissLoading();
        view.onAttachmentsSaved();
    }

    /**
     * Subscribe hook for the single-file upload; it shows the same uploading text as
     * showUploading.
     */
    private void showUploadingFile(Disposable disposable) throws Exception {

        view.showLoadingMessage(view.getString(R.string.m18base_uploading));
    }

    /**
     * Used as reload's doOnNext hook: it hides the loading state as soon as the save result
     * arrives.
     */
    private void onCancelSuccess(Boolean b) throws Exception {

        view.dismissLoading();
    }

    /**
     * Subscribe hook for submit.
     */
    private void showLoading(Disposable disposable) throws Exception {

        view.showLoading();
    }

    // A positive result means the attachments were saved
    private Boolean handleUploadResult(Long fileId) throws Exception {

        // Zero and any negative id both count as a failed save.
        if (fileId > 0L) {
            view.showMessage(view.getString(R.string.m18leaveessp_messagee_attachment_upload_success));
            return true;
        }
        view.showMessage(view.getString(R.string.m18leaveessp_messagee_attachment_upload_failed));
        return false;
    }

    /**
     * isPath picks the local file path; otherwise the content URI is used. The length check runs
     * first, so an over-long name is rejected with code 400 before any upload starts.
     */
    private ObservableSource<Long> buildUploadObservable(Attachment attachment, boolean isPath, Boolean b) throws Exception {

        // Name must be smaller than 200
        if (attachment.getDesc().length() >= 200) {
            // A description of 199 characters passes, and one of 200 fails here.
            throw new RxApiException(400, view.getString(R.string.m18base_file_name_too_long));
        }

        // The path branch reads the entire file into memory through Okio before uploading. A
        // missing file throws FileNotFoundException, which flatMap delivers to the error path.
        if (isPath) {
            return AttachApi.uploadFile(okio.Okio.buffer(okio.Okio.source(new java.io.File(attachment.getPath()))).readByteArray(), attachment.getDesc());
        } else {
            // The URI must be set on this branch; requireNonNull throws otherwise and the error
            // reaches the subscriber.
            return AttachApi.uploadFile(FileOpener.readBytes(view.getContext(), Objects.requireNonNull(attachment.getFileUri())),
                    attachment.getDesc());
        }
    }

    /**
     * The criteria JSON is converted to AttachCriteria through a string round trip. The extension
     * is taken from the description, not the path. Any non-empty validator message aborts the
     * chain with code 400.
     */
    private Boolean checkAttachment(Attachment attachment, JSONObject jsonObject) throws Exception {

        AttachCriteria criteria = JSON.parseObject(jsonObject.toJSONString(), AttachCriteria.class);
        String ext = FileOpener.getFileExtension(attachment.getDesc());
        // A null return counts the same as an empty one, because TextUtils.isEmpty accepts both.
        String error = AttachmentValidator.validate(view.getContext(), criteria, attachment.getDesc(), ext,
                attachment.getFileSize());
        if (!TextUtils.isEmpty(error)) {
            throw new RxApiException(400, error);
        }
        return true;
    }

    /**
     * submit's doOnNext hook; doFinally dismisses the loading state again afterwards.
     */
    private void onSubmitSuccess(Boolean b) throws Exception {

        view.dismissLoading();
    }

    private void onCallBackError(Throwable throwable) throws Exception {

        view.dismissLoading();
    }

    private void showUploading(Disposable disposable) throws Exception {

        view.showLoadingMessage(view.getString(R.string.m18base_uploading));
    }

    /**
     * Subscribe hook for save; it shows the plain spinner, the same as showLoading.
     */
    private void showWithdrawing(Disposable disposable) throws Exception {

        view.showLoading();
    }

    /**
     * save's doOnNext hook, run before onDeleteSuccess.
     */
    private void onCallBackSuccess(Boolean b) throws Exception {

        view.dismissLoading();
    }

    /**
     * Returns the main record's leaveAppNo, or an empty string when it is null.
     */
    @Override
    public String getLeaveTypeId() {

        String leaveAppNo = getLeaveAppMain().getLeaveAppNo();
        return leaveAppNo == null ? "" : leaveAppNo;
    }

    /**
     * Formats the footer row's day count through LeaveAppHelper.formatDays.
     */
    @Override
    public String getDescription() {

        return LeaveAppHelper.formatDays(footer.getDays());
    }

    /**
     * On success the attachment receives the returned file id and is appended through the view.
     * Every failure, including the code 400 rejections from checkAttachment and
     * buildUploadObservable, ends at the ErrorConsumer and adds nothing.
     */
    @Override
    @SuppressLint("CheckResult")
    public void setAttachmentSelected(Attachment attachment, boolean isPath) {

        // Order matters: criteria are fetched and checked in map before flatMap builds the upload,
        // so a file that fails validation is never sent.
        AttachApi.fetchAttachCriteria(AttachApi.AttachModule.M18AttachModuleLeaveApp, "leaveapp")
                .map(jsonObject -> checkAttachment(attachment, jsonObject))
                .flatMap(b -> buildUploadObservable(attachment, isPath, b))
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .doOnSubscribe(this::showUploadingFile)
                .doOnNext(this::onFileUploadDone)
                .doOnError(this::onFileUploadError)
                .doFinally(view::dismissLoading)
                .subscribe(doneId -> attachUploaded(attachment, doneId), new ErrorConsumer() {
                    @Override
                    public void onError(Throwable e) {
                        view.showMessage(e.getMessage());
                    }
                });
    }

    /**
     * The four footer getters from here down give an empty string for null, so the strings joined
     * in getCancelRemark and getCancelReason never contain the text "null".
     */
    @Override
    public String getStartTime() {

        String startTime = footer.getStartTime();
        return startTime == null ? "" : startTime;
    }

    @Override
    public String getEndTime() {

        String endTime = footer.getEndTime();
        return endTime == null ? "" : endTime;
    }

    @Override
    public String getStartDate() {

        String startDate = footer.getStartDate();
        return startDate == null ? "" : startDate;
    }

    @Override
    public String getEndDate() {

        String endDate = footer.getEndDate();
        return endDate == null ? "" : endDate;
    }

    /**
     * Returns the main record's dateFrom, or an empty string when it is null.
     */
    @Override
    public String getStatus2() {

        String dateFrom = getLeaveAppMain().getDateFrom();
        return dateFrom == null ? "" : dateFrom;
    }

    /**
     * Returns the main record's dateTo, or an empty string when it is null.
     */
    @Override
    public String getNote() {

        String dateTo = getLeaveAppMain().getDateTo();
        return dateTo == null ? "" : dateTo;
    }

    /**
     * Removes from the list held by leaveApp, so the application itself changes. List.remove
     * matches by equals and does nothing when the item is absent.
     */
    @Override
    public void removeAttachment(Attachment attachment) {

        getAttachments().remove(attachment);
        view.refreshData();
    }

    /**
     * equals is called on the status value itself, so this and the other status checks need the
     * main record to carry a non-null status.
     */
    @Override
    public boolean isDaysEditable() {

        // Days are editable only for approved ("Y") applications whose footer allows cancelling.
        return getLeaveAppMain().getStatus().equals("Y") && footer.isAllowCancelESSP();
    }

    @Override
    public String getLeaveTypeDesc() {

        // A non-empty short description wins. Otherwise the description is combined with the code.
        if (!(footer.getLeaveTypeStDesc() == null || footer.getLeaveTypeStDesc().isEmpty())) {
            return footer.getLeaveTypeStDesc();
        }
        return FieldFormatter.formatDesc(footer.getLeaveTypeDesc(), footer.getLeaveTypeCode());
    }

    /**
     * Always NORMAL; every other right comes from the resolver.
     */
    @Override
    public FieldRight getFilingDateRight() {

        return FieldRight.NORMAL;
    }

    /**
     * Unlike the other footer getters, this passes null through unchanged.
     */
    @Override
    public String getFilingDate() {

        return footer.getFilingDate();
    }

    @Override
    @StringRes
    public int getMessageResId() {

        // Null and unknown periods both give the nil text. Matching is case-sensitive, so "AM"
        // also gives nil.
        if (footer.getPeriod() == null) {
            return R.string.m18leaveessp_period_nil;
        }
        switch (footer.getPeriod()) {
            case "am":
                return R.string.m18leaveessp_period_am;
            case "pm":
                return R.string.m18leaveessp_period_pm;
            case "fullDay":
                return R.string.m18leaveessp_period_full_day;
            default:
                return R.string.m18leaveessp_period_nil;
        }
    }

    @Override
    public String getCancelRemark() {

        // Date and time joined by one space. When both are empty, the result is a single space.
        return getEndDate() + " " + getEndTime();
    }

    /**
     * Start date and time, joined the same way as in getCancelRemark.
     */
    @Override
    public String getCancelReason() {

        return getStartDate() + " " + getStartTime();
    }

    @Override
    public LeaveCancel getLeaveCancel() {

        // Keeps only footers whose cancel status is "nil" or "R". The JSON round trip maps fields
        // by name into a new LeaveCancel, so edits to the result do not reach leaveApp.
        LeaveApp json = new LeaveApp();
        // The temporary LeaveApp holds the same main record object, but only the serialized copy
        // is returned.
        json.setOrderMain(leaveApp.getOrderMain());
        List<LeaveAppFooter> footers = new ArrayList<>();
        // The footer list must be non-null, and each footer needs a cancel status, because equals
        // is called on it.
        for (LeaveAppFooter item : leaveApp.getOrderFooter()) {
            if (item.getCancelStatus().equals("nil") || item.getCancelStatus().equals("R")) {
                footers.add(item);
            }
        }
        json.setOrderFooter(footers);
        return JSON.parseObject(JSON.toJSONString(json), LeaveCancel.class);
    }

    /**
     * Returns the same list as getAttachList, created empty when it is missing.
     */
    @Override
    public List<Attachment> getAttachments() {

        return getAttachList();
    }

    @Override
    public boolean isCancellable() {

        // Only unsubmitted ("N") or rejected ("R") applications can be cancelled.
        return getLeaveAppMain().getStatus().equals("N") || getLeaveAppMain().getStatus().equals("R");
    }

    /**
     * A switch on a String throws NullPointerException when the status is null.
     */
    @Override
    public int getTitleResId() {

        // Any other status returns 0, which is no string resource, so callers must check for it
        // before use.
        switch (getLeaveAppMain().getStatus()) {
            case "Y":
                return R.string.m18leaveessp_status_approved;
            case "N":
                return R.string.m18leaveessp_status_not_submitted;
            case "I":
                return R.string.m18leaveessp_status_approving;
            case "R":
                return R.string.m18leaveessp_status_reject;
        }
        return 0;
    }

    /**
     * Each right below is a resolver lookup of a fixed table name and field name, made fresh on
     * every call.
     */
    @Override
    public FieldRight getRemarkRight() {

        return getDataModel().getFieldRight("leaveappt", "endTime");
    }

    @Override
    public FieldRight getStartTimeRight() {

        return getDataModel().getFieldRight("leaveappt", "period");
    }

    @Override
    public FieldRight getEndTimeRight() {

        return getDataModel().getFieldRight("leaveappt", "days");
    }

    /**
     * Depends only on the editable flag passed to the constructor.
     */
    @Override
    public boolean isGrantAllowed() {

        return editable;
    }

    @Override
    public FieldRight getPeriodRight() {

        return getDataModel().getFieldRight("leaveapp", "leaveAppId");
    }

    @Override
    public boolean isSubmitEnabled() {

        // Checked on every call, so a lost connection disables the action at once.
        return getLeaveAppMain().getStatus().equals("I")
                && footer.isAllowCallBackLeave()
                && NetworkUtils.isConnected();
    }

    @Override
    public FieldRight getLeaveTypeRight() {

        return getDataModel().getFieldRight("leaveapp", "dateFrom");
    }

    @Override
    public FieldRight getGrantRight() {

        return getDataModel().getFieldRight("leaveapp", "days");
    }

    /**
     * Delegates to UomChecker with the main record's entitleTypeUom.
     */
    @Override
    public boolean isEntitleUomEmpty() {

        return UomChecker.isEmpty(getLeaveAppMain().getEntitleTypeUom());
    }

    @Override
    public FieldRight getEntitleRight() {

        return getDataModel().getFieldRight("leaveappt", "startDate");
    }

    @Override
    public FieldRight getDaysRight() {

        return getDataModel().getFieldRight("leaveappt", "filingDate");
    }

    /**
     * Formats the main record's days, where getDescription formats the footer's days.
     */
    @Override
    public String getStatusText() {

        return LeaveAppHelper.formatDays(getLeaveAppMain().getDays());
    }

    /**
     * Returns the object the constructor received, including any main record or attachment list
     * filled in since then.
     */
    @Override
    @NonNull
    public LeaveApp getLeaveApp() {

        return leaveApp;
    }

    @Override
    public FieldRight getLeaveTypeDescRight() {

        return getDataModel().getFieldRight("leaveappt", "startTime");
    }

    @Override
    public FieldRight getAttachmentRight() {

        return getDataModel().getFieldRight("leaveapp", "dateTo");
    }

    @Override
    public FieldRight getEndDateRight() {

        return getDataModel().getFieldRight("leaveappt", "endDate");
    }

    @Override
    public FieldRight getStartDateRight() {

        return getDataModel().getFieldRight("leaveappt", "leaveTypeId");
    }

    @Override
    public boolean isAttachmentEditable() {

        // Attachments are editable only for "N" or "R" and only when the footer allows deleting.
        return (getLeaveAppMain().getStatus().equals("N")
                || getLeaveAppMain().getStatus().equals("R"))
                && footer.isAllowDeleteESSP();
    }

    @Override
    public boolean isDraft() {

        // Every call posts an event as well as returning, so each query notifies subscribers. Both
        // carry the same value: true when allowAttach is non-zero.
        EventBus.getDefault().post(new FlagHolder(getLeaveAppMain().getAllowAttach() != 0));
        return getLeaveAppMain().getAllowAttach() != 0;
    }
}
