/*
 * Shows one workflow record on an Android screen and sends the user's workflow decisions to the
 * server through RxJava chains tied to the view's lifecycle. loadWorkflowInfo fetches either a
 * personal workflow or a monitor record and keeps the first entry of its "values" array. loadData
 * then zips four loads (allowed actions, attachment criteria, logs and an optional retrieve key)
 * before onDataLoaded shows the record and its menus. Most lookups read from whichever of
 * myWorkflow or monitor is set, so loadWorkflowInfo must finish before loadData, printing, menus
 * or attachments are used.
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
import com.kwondo.scopestorage.core.bean.Content;
import com.zaldator.m18base.model.AttachCriteria;
import com.zaldator.m18base.model.Attachment;
import com.zaldator.m18networks.networkSetting.model.RxApiException;
import com.zaldator.m18workflow.R;
import com.zaldator.m18workflow.model.Action;
import com.zaldator.m18workflow.model.ActionDetailItem;
import com.zaldator.m18workflow.model.ActionItem;
import com.zaldator.m18workflow.model.AddApproverAction;
import com.zaldator.m18workflow.model.AddCommentAction;
import com.zaldator.m18workflow.model.AllowedAction;
import com.zaldator.m18workflow.model.AssignApproverAction;
import com.zaldator.m18workflow.model.Menu;
import com.zaldator.m18workflow.model.Monitor;
import com.zaldator.m18workflow.model.MyWorkflow;
import com.zaldator.m18workflow.model.User;
import com.zaldator.m18workflow.model.WorkflowLog;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Headers;
import okhttp3.ResponseBody;
import retrofit2.Response;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Implements ActionHandler for the workflow detail view. All state lives in public fields that the
 * parse callbacks fill, so the view, the menus and the action dialogs all read the same loaded
 * record.
 */
public class WorkflowActionPresenter implements ActionHandler {

    /**
     * Starts as an empty list, so getWorkflowLogs and getLastApproverId work before the logs
     * arrive. parseWorkflowLogs later replaces it with the server list in reversed order.
     */
    public List<WorkflowLog> workflowLogs = new ArrayList<>();
    /**
     * Stays null until parseAllowedActions or parseAllowedActionsAfterExtend runs.
     * showAllowedActions treats null the same as an empty list.
     */
    public List<AllowedAction> allowedActions;

    /**
     * Filled by parseAttachCriteria during loadData, including the max-size setup object when the
     * response has one.
     */
    public AttachCriteria attachCriteria;

    public WorkflowView view;
    public boolean isInitialized = false;
    /**
     * Passed as the first argument to every load and action call on the services, and also
     * returned by getWorkflowId.
     */
    public long userId;
    /**
     * Chooses between the personal-workflow source and the monitor source. It also turns modifying
     * on and retrieving off.
     */
    public boolean isMyWorkflowMode;
    /**
     * Only one of myWorkflow and monitor is filled, depending on the mode. When both are set, most
     * getters let myWorkflow win because they check it last.
     */
    public MyWorkflow myWorkflow = null;
    public Monitor monitor = null;

    /**
     * The defaults, an empty key and record id 0, are what getInstanceKey and getId return when
     * the three-argument constructor is used.
     */
    public String activityKey = "";
    public long recordId = 0L;

    /**
     * Leaves activityKey and recordId at their defaults. loadMenus then sends an empty activity
     * key when it loads attachments.
     */
    public WorkflowActionPresenter(WorkflowView view, long userId, boolean isMyWorkflowMode) {
        this.view = view;
        this.userId = userId;
        this.isMyWorkflowMode = isMyWorkflowMode;
    }

    /**
     * Also takes the activity key, used for attachment loading and getInstanceKey, and the record
     * id returned by getId.
     */
    public WorkflowActionPresenter(WorkflowView view, long userId, boolean isMyWorkflowMode, String activityKey, long recordId) {
        this.view = view;
        this.userId = userId;
        this.isMyWorkflowMode = isMyWorkflowMode;
        this.activityKey = activityKey;
        this.recordId = recordId;
    }

    @Override
    public void onCreate(Bundle outState) {

    }

    @Override
    public void hideLoading() {
        view.hideLoading();
    }

    @Override
    @SuppressLint("checkResult")
    public void loadWorkflowInfo() {
        // The two branches differ only in the service call and the parser. Both go on to loadData
        // on success, and both report an empty-record failure through showLoadResult on any error,
        // including the RxApiException thrown when "values" is empty.
        if (isMyWorkflowMode) {
            LeaveService.loadMyWorkflow(userId)
                    .compose(view.getLifecycleTransformer().bindToLifecycle())
                    .compose(SchedulerProvider3.applySchedulers())
                    .map(this::parseMyWorkflow)
                    .subscribe(this::onMyWorkflowLoaded, new ErrorConsumer() {
                        @Override
                        public void handleError(Throwable e) {
                            view.showLoadResult(false, view.getString(R.string.m18base_message_empty));
                        }
                    });
        } else {
            LeaveService.loadMonitor(userId)
                    .compose(view.getLifecycleTransformer().bindToLifecycle())
                    .compose(SchedulerProvider3.applySchedulers())
                    .map(this::parseMonitor)
                    .subscribe(this::onMonitorLoaded, new ErrorConsumer() {
                        @Override
                        public void handleError(Throwable e) {
                            view.showLoadResult(false, view.getString(R.string.m18base_message_empty));
                        }
                    });
        }
    }

    @Override
    public String getInstanceKey() {
        return activityKey;
    }

    /**
     * Checks monitor first and myWorkflow second, so myWorkflow's module wins when both are set.
     * Returns "" before any record is loaded, which loadData would pass on to fetchAttachCriteria.
     */
    @Override
    public String getModule() {
        String mod = "";

        if (monitor != null) {
            mod = monitor.getModule();
        }

        if (myWorkflow != null) {
            mod = myWorkflow.getModule();
        }

        return mod;
    }

    /**
     * Uses the same precedence as getModule. The result is the first part of the PDF file name
     * built in getPdfFileName.
     */
    public String getModuleName() {
        String modName = "";

        if (monitor != null) {
            modName = monitor.getModuleName();
        }

        if (myWorkflow != null) {
            modName = myWorkflow.getModuleName();
        }

        return modName;
    }

    @Override
    public boolean canModify() {
        return isMyWorkflowMode;
    }

    @Override
    public List<WorkflowLog> getWorkflowLogs() {
        return workflowLogs;
    }

    /**
     * Returns userId, the same id sent to every service call, rather than any id read from the
     * loaded record.
     */
    @Override
    public long getWorkflowId() {
        return userId;
    }

    @Override
    @SuppressLint("checkResult")
    public void addApprover(AddApproverAction action) {

        // With no approvers chosen, no request is sent and no loading indicator appears.
        if (CollectionUtils.isEmpty(action.getApproverList())) {
            return;
        }

        // Only the user ids are sent. For example, users with ids 3 and 7 become the list [3, 7].
        List<Long> approverList = new ArrayList<>();
        for (User user : action.getApproverList()) {
            approverList.add(user.getId());
        }

        String actionCode = "addApprover";
        // The approver chain hides the loading indicator in three places (onNext, onError and
        // doFinally), so it is hidden whichever way the request ends. The error consumer then
        // toasts the exception message.
        WorkflowService.changeApprover(userId, action.getActivityId(), approverList, actionCode)
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .doOnSubscribe(this::showAddApproverLoading)
                .doOnNext(this::hideAddApproverLoading)
                .doOnError(this::onAddApproverError)
                .doFinally(view::hideLoading)
                .subscribe(this::onAddApproverSuccess, new ErrorConsumer() {
                    @Override
                    public void handleError(Throwable e) {
                        view.showToast(e.getMessage());
                    }
                });
    }

    @Override
    @SuppressLint("checkResult")
    public void assignApprover(AssignApproverAction action) {
        // A null approver means nothing was picked in the lookup, so the call returns without a
        // request.
        if (action.getApprover() == null) {
            return;
        }

        // The same changeApprover endpoint as addApprover, but always with a single-element list
        // and the "assignApprover" code.
        List<Long> approverList = new ArrayList<>();
        approverList.add(action.getApprover().getId());

        String actionCode = "assignApprover";
        WorkflowService.changeApprover(userId, action.getActivityId(), approverList, actionCode)
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .doOnSubscribe(this::showAssignApproverLoading)
                .doOnNext(this::hideAssignApproverLoading)
                .doOnError(this::onAssignApproverError)
                .doFinally(view::hideLoading)
                .subscribe(this::onAssignApproverSuccess, new ErrorConsumer() {
                    @Override
                    public void handleError(Throwable e) {
                        view.showToast(e.getMessage());
                    }
                });
    }

    /**
     * Called from onActionClicked for the PASS, REJECT and REVERSE_TO_CREATOR items, which need no
     * further input. Their codes go to doAction with the activity id of the chosen allowed action.
     */
    @SuppressLint("checkResult")
    public void executeSimpleAction(AllowedAction action, ActionItem item) {
        String actionCode = "";
        // Any action other than the three handled cases leaves actionCode as "", and that empty
        // code is sent unchanged.
        switch (item.getAction()) {
            case PASS:
                actionCode = "passAtvty";
                break;
            case REJECT:
                actionCode = "rejectAtvty";
                break;
            case REVERSE_TO_CREATOR:
                actionCode = "reverseToStart";
                break;
        }
        WorkflowService.doAction(userId, action.getActivityId(), actionCode)
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .doOnSubscribe(this::showSimpleActionLoading)
                .doOnNext(this::hideSimpleActionLoading)
                .doOnError(this::onSimpleActionError)
                .doFinally(view::hideLoading)
                .subscribe(this::onSimpleActionSuccess, new ErrorConsumer() {
                    @Override
                    public void handleError(Throwable e) {
                        view.showToast(e.getMessage());
                    }
                });
    }

    /**
     * Runs after the user picks an entry built by buildExtendActionItems or
     * buildPreviousActivityItems. The entry's key is sent as the target of doActionWithTarget.
     */
    @SuppressLint("checkResult")
    @Override
    public void executeExtendAction(AllowedAction action, ActionDetailItem value) {

        String actionCode = "";
        // EXTEND_ACTION moves the flow forward to the chosen node, and REVERSE sends it back to
        // the chosen earlier activity. Other actions leave the code empty.
        switch (value.getAction()) {
            case EXTEND_ACTION:
                actionCode = "passAtvtyWithTarget";
                break;
            case REVERSE:
                actionCode = "reverseAtvty";
                break;
        }
        WorkflowService.doActionWithTarget(userId, action.getActivityId(), value.getKey(), actionCode)
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .doOnSubscribe(this::showExtendActionLoading)
                .doOnNext(this::hideExtendActionLoading)
                .doOnError(this::onExtendActionError)
                .doFinally(view::hideLoading)
                .subscribe(this::onExtendActionSuccess, new ErrorConsumer() {
                    @Override
                    public void handleError(Throwable e) {
                        view.showToast(e.getMessage());
                    }
                });
    }

    /**
     * Downloads the document PDF, saves it to a file and opens it. Module, id and file name are
     * read up front from the loaded record, so a record must be loaded first or they fall back to
     * "", 0 and "_.pdf".
     */
    @SuppressLint("checkResult")
    @Override
    public void printDocument() {
        Context context = view.getContext();
        String module = getViewCode();
        long docId = getDocumentId();
        String fileName = getPdfFileName();
        // The same Bundle is filled inside map by savePdfToBundle and then read by openPdfViewer
        // in the subscriber, so it must exist before the chain starts and is shared between the
        // two steps.
        Bundle bundle = new Bundle();
        // This chain shows a cancelable loading indicator, which receives the subscription so the
        // user can stop the download.
        AttachService.downloadPdf(module, docId)
                .map(um -> savePdfToBundle(context, fileName, bundle, um))
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .doOnSubscribe(this::showPrintLoading)
                .doOnNext(this::hidePrintLoading)
                .doOnError(this::onPrintError)
                .doFinally(view::hideLoading)
                .subscribe(b -> openPdfViewer(context, bundle, b), new ErrorConsumer() {
                    @Override
                    public void handleError(Throwable e) {
                        view.showToast(e.getMessage());
                    }
                });
    }

    /**
     * Joins module name and document code. For example, module name "Leave" and code "LV001" give
     * "Leave_LV001.pdf".
     */
    public final String getPdfFileName() {
        return getModuleName() + "_" + getDocumentCode() + ".pdf";
    }

    /**
     * The boolean flag is ignored here, because the share flag already sits in the bundle under
     * "enableShare".
     */
    public static void openPdfViewer(Context context, Bundle bundle, Boolean aBoolean) throws Exception {
        FileOpener.openPdf(context, bundle);
    }


    private void showPrintLoading(Disposable disposable) throws Exception {
        view.showCancelableLoading(disposable);
    }

    private void hidePrintLoading(Boolean aBoolean) throws Exception {
        view.hideLoading();
    }

    private void onPrintError(Throwable throwable) throws Exception {
        view.hideLoading();
    }

    /**
     * Takes the Retrofit response, writes its body to a file named pdfTitle through
     * FileDownloader, and records the file and a share flag in the bundle. The returned flag
     * becomes the chain's item.
     */
    public static Boolean savePdfToBundle(Context context, String pdfTitle, Bundle bundle, Response<ResponseBody> response) throws Exception {

        Headers resHeader = response.headers();
        ResponseBody payload = response.body();

        // A missing body becomes an RxApiException with code 400. It travels down the chain to
        // onPrintError and the error consumer, which toasts "ResponseBody is null".
        if (payload == null) {
            throw new RxApiException(400, "ResponseBody is null");
        }

        File file = FileDownloader.saveToFile(context, payload.byteStream(), pdfTitle);
        boolean enableShare = false;

        // The share flag is off unless a "canPrint" header is present. Boolean.parseBoolean then
        // gives true only for "true" in any letter case, so "yes" or "1" still gives false.
        if (resHeader.get("canPrint") != null) {
            enableShare = Boolean.parseBoolean(resHeader.get("canPrint"));
        }

        // The file is stored as a Serializable under "file", and the flag under "enableShare";
        // these are the keys FileOpener.openPdf receives.
        bundle.putSerializable("file", file);
        bundle.putBoolean("enableShare", enableShare);

        return enableShare;
    }



    @Override
    public long getId() {
        return recordId;
    }

    /**
     * Unlike the other getters, the monitor is checked first and returns at once, so the monitor's
     * id wins when both records are set. Returns 0 when neither is loaded.
     */
    @Override
    public long getBeId() {
        if (monitor != null)
            return monitor.getBeId();

        if (myWorkflow != null)
            return myWorkflow.getBeId();
        return 0L;
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadMenus() {

        // Attachments are loaded only to count them for the attachment menu. When the load fails,
        // the same four menus are still shown, just without a count.
        WorkflowService.loadAttachments(getBeId(), activityKey, getDocumentCode())
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(this::buildMenus, new ErrorConsumer() {
                    @Override
                    public void handleError(Throwable e) {
                        // The fallback keeps the same order as buildMenus: open, attachments,
                        // document and change note. The view can then treat both paths alike.
                        Menu openMenu = new Menu();
                        Menu docMenu = new Menu();
                        docMenu.setName(view.getContext().getString(R.string.m18workflow_menu_open));
                        Menu pdfMenu = new Menu();
                        pdfMenu.setName(view.getContext().getString(R.string.m18workflow_menu_document));
                        Menu changeNote = new Menu();
                        changeNote.setName(view.getContext().getString(R.string.m18workflow_change_note));

                        openMenu.setName(view.getContext().getString(R.string.m18workflow_menu_attachment));

                        List<Menu> menuList = new ArrayList<>();
                        menuList.add(docMenu);
                        menuList.add(openMenu);
                        menuList.add(pdfMenu);
                        menuList.add(changeNote);

                        view.showMenus(menuList);
                    }
                });
    }

    /**
     * Re-parses the JSON array into Attachment objects through its JSON text and builds the
     * four-entry menu list.
     */
    private void buildMenus(JSONArray array) throws Exception {
        List<Attachment> attachmentList = JSON.parseArray(array.toJSONString(), Attachment.class);

        Menu attachmentMenu = new Menu();
        Menu docMenu = new Menu();
        docMenu.setName(view.getContext().getString(R.string.m18workflow_menu_open));
        Menu pdfMenu = new Menu();
        pdfMenu.setName(view.getContext().getString(R.string.m18workflow_menu_document));
        Menu changeNote = new Menu();
        changeNote.setName(view.getContext().getString(R.string.m18workflow_change_note));

        // The name is the same in both branches; only a non-empty list sets a count. For example,
        // 3 attachments give count 3, and 0 or null leave the count unset.
        if (attachmentList != null && attachmentList.size() > 0) {
            attachmentMenu.setName(view.getContext().getString(R.string.m18workflow_menu_attachment));
            attachmentMenu.setCount(attachmentList.size());
        } else {
            attachmentMenu.setName(view.getContext().getString(R.string.m18workflow_menu_attachment));
        }

        List<Menu> menuList = new ArrayList<>();
        menuList.add(docMenu);
        menuList.add(attachmentMenu);
        menuList.add(pdfMenu);
        menuList.add(changeNote);

        view.showMenus(menuList);

    }

    /**
     * Uses the same precedence as getModule and returns "" before a record loads. loadMenus,
     * addAttachment and getPdfFileName use it.
     */
    @Override
    public String getDocumentCode() {
        String docCode = "";
        if (monitor != null)
            docCode = monitor.getDocumentCode();

        if (myWorkflow != null)
            docCode = myWorkflow.getDocumentCode();
        return docCode;
    }

    /**
     * Used only by printDocument as the module argument of downloadPdf.
     */
    public String getViewCode() {
        String viewCode = "";
        if (monitor != null)
            viewCode = monitor.getViewCode();

        if (myWorkflow != null)
            viewCode = myWorkflow.getViewCode();
        return viewCode;
    }

    /**
     * Returns 0 when no record is loaded. myWorkflow's id wins when both records are set.
     */
    public final long getDocumentId() {
        long docId = 0L;
        if (monitor != null)
            docId = monitor.getDocumentId();

        if (myWorkflow != null)
            docId = myWorkflow.getDocumentId();
        return docId;
    }

    /**
     * Builds the attachment locally from the picked content, the record's ids and the attachment
     * settings, then hands it to the view. No upload happens in this method.
     */
    @Override
    public void addAttachment(Content content, String attachPath) {
        Attachment attachment = AttachmentValidator.createAttachment(content, getBeId(), getModule(), getDocumentCode(), WorkflowHelper.getAttachSetting());
        attachment.setPath(attachPath);

        view.showAttachment(attachment);
    }

    @Override
    @SuppressLint("checkResult")
    public void addComment(AddCommentAction action) {
        // Joins invited user ids with ", ". For example, users 12 and 34 give "12, 34". With no
        // users the string stays empty and is still sent.
        StringBuilder inviteUsers = new StringBuilder();
        if (!CollectionUtils.isEmpty(action.getCommentUsers())) {
            for (User user : action.getCommentUsers()) {
                if (inviteUsers.length() > 0) {
                    inviteUsers.append(", ");
                }
                inviteUsers.append(user.getId());
            }
        }

        String users = inviteUsers.toString();
        WorkflowService.addComment(userId, action.getActivityKey(), action.getComment(), users)
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .doOnSubscribe(this::showAddCommentLoading)
                .doOnNext(this::hideAddCommentLoading)
                .doOnError(this::onAddCommentError)
                .doFinally(view::hideLoading)
                .subscribe(this::onAddCommentSuccess, new ErrorConsumer() {
                    // Two toasts are shown in a row: the raw error message, then the generic
                    // add-comment failure text.
                    @Override
                    public void handleError(Throwable e) {
                        view.showToast(e.getMessage());
                        view.showToast(view.getString(R.string.m18workflow_message_add_comment_fail));
                    }
                });
    }

    /**
     * Walks every log and keeps the id of the last one that has a user. Because parseWorkflowLogs
     * reversed the list, that is the first entry in server order. For example, logs [user 5, no
     * user, user 9] give 9, and an empty list or no users give 0.
     */
    public final long getLastApproverId() {
        long approverId = 0;

        if (CollectionUtils.isEmpty(workflowLogs)) {
            return approverId;
        }

        for (WorkflowLog log : workflowLogs) {
            if (log.getUser() != null) {
                approverId = log.getUser().getId();
            }
        }
        return approverId;
    }

    @SuppressLint("checkResult")
    @Override
    public void retrieveActivity() {
        // The key comes from myWorkflow in personal mode and from monitor otherwise. The matching
        // record must already be loaded; in monitor mode loadData fills the key through
        // applyRetrieveKey.
        String atvtyKey = isMyWorkflowMode ? myWorkflow.getRetrieveAtvtyKey() : monitor.getRetrieveAtvtyKey();
        WorkflowService.retrieveActivity(userId, atvtyKey)
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .doOnSubscribe(this::showRetrieveLoading)
                .doOnNext(this::hideRetrieveLoading)
                .doOnError(this::onRetrieveError)
                .doFinally(view::hideLoading)
                .subscribe(this::onRetrieveSuccess, new ErrorConsumer() {
                    // Failures here open an error dialog instead of the toast used by the other
                    // actions.
                    @Override
                    public void handleError(Throwable e) {
                        view.showErrorDialog(e.getMessage());
                    }
                });
    }

    @Override
    public boolean canRetrieve() {

        boolean canRetrieve= false;

        // All four conditions must hold: monitor mode, retrieve supported by WorkflowHelper, a
        // loaded monitor and a non-empty retrieve key. Otherwise the result is false.
        if (!isMyWorkflowMode && WorkflowHelper.isRetrieveSupported() && monitor != null) {
            canRetrieve = !TextUtils.isEmpty(monitor.getRetrieveAtvtyKey());
        }

        return canRetrieve;

    }

    private void onRetrieveSuccess(Boolean aBoolean) throws Exception {
        view.showError();
    }

    private void showRetrieveLoading(Disposable disposable) throws Exception {
        view.showLoading();
    }

    private void hideRetrieveLoading(Boolean aBoolean) throws Exception {
        view.hideLoading();
    }

    private void onRetrieveError(Throwable throwable) throws Exception {
        view.hideLoading();
    }

    @Override
    public void showAllowedActions() {

        // Null and empty both mean no actions were returned, so a message is shown instead of an
        // empty chooser.
        if (CollectionUtils.isEmpty(allowedActions)) {
            view.showMessage(view.getString(R.string.m18workflow_message_no_allow_actions));
            return;
        }

        view.showAllowedActions(allowedActions);
    }

    /**
     * Appends "&fromType=bpm" to the stored link, so the link must already carry a query string
     * for the result to form a valid query. Returns "" when no record is loaded.
     */
    @Override
    public String getRecordLink() {
        String link = "";
        if (monitor != null)
            link = monitor.getRecordLink() + "&fromType=bpm";

        if (myWorkflow != null)
            link = myWorkflow.getRecordLink() + "&fromType=bpm";
        return link;
    }

    @Override
    public void showCommentDialog(AddCommentAction commentAction) {

        // Passes the last approver id from the logs into the dialog parameters along with the user
        // label.
        CommentDialogParams params = new CommentDialogParams(view.getString(R.string.m18workflow_user), commentAction, getLastApproverId());
        view.showDetail(params);
    }

    /**
     * Builds the action sheet in a fixed order, adding one item for each flag the allowed action
     * turns on. Each item carries a label, an icon and the Action that onActionClicked switches
     * on.
     */
    @Override
    public List<ActionItem> getActionItems(@NonNull AllowedAction allowedAction) {
        List<ActionItem> items = new ArrayList<>();
        if (allowedAction.isShowAddApprover()) {
            items.add(new ActionItem(view.getString(R.string.m18workflow_action_add_approver), R.drawable.m18base_ic_action_add, Action.ADD_APPROVER));
        }
        if (allowedAction.isShowAssignApprover()) {
            items.add(new ActionItem(view.getString(R.string.m18workflow_action_assign_approver), R.drawable.m18workflow_ic_action_assign, Action.ASSIGN_APPROVER));
        }
        if (allowedAction.isShowComment()) {
            items.add(new ActionItem(view.getString(R.string.m18workflow_action_add_comment), R.drawable.m18workflow_ic_action_comment, Action.COMMENT));
        }
        // Pass and select-next-node are exclusive. The extend item appears only when pass is
        // hidden and the extend-action map has at least one entry, which buildExtendActionItems
        // later lists.
        if (allowedAction.isShowPass()) {
            items.add(new ActionItem(view.getString(R.string.m18workflow_action_pass), R.drawable.m18workflow_ic_action_pass, Action.PASS));
        } else if (allowedAction.getExtendAction() != null && !allowedAction.getExtendAction().isEmpty()) {
            items.add(new ActionItem(view.getString(R.string.m18workflow_action_select_next_node), R.drawable.m18workflow_ic_action_pass, Action.EXTEND_ACTION));
        }
        if (allowedAction.isShowReject()) {
            items.add(new ActionItem(view.getString(R.string.m18workflow_action_reject), R.drawable.m18workflow_ic_action_reject, Action.REJECT));
        }
        if (allowedAction.isShowReverseToCreator()) {
            items.add(new ActionItem(view.getString(R.string.m18workflow_action_reverse_to_creator), R.drawable.m18workflow_ic_action_reverse, Action.REVERSE_TO_CREATOR));
        }
        // Reverse-to-here also needs a non-empty previous-activity map, because
        // buildPreviousActivityItems reads that map to build its choices.
        if (allowedAction.isShowReverseToHere() && allowedAction.getPreviousActivity() != null && !allowedAction.getPreviousActivity().isEmpty()) {
            items.add(new ActionItem(view.getString(R.string.m18workflow_action_reverse_to_here), R.drawable.m18workflow_ic_action_back, Action.REVERSE));
        }
        if (allowedAction.isShowAddAttachment()) {
            items.add(new ActionItem(view.getString(R.string.m18workflow_action_add_attachment), R.drawable.m18workflow_ic_action_attach, Action.ADD_ATTACHMENT));
        }

        return items;
    }

    /**
     * Routes a tapped item. Targeted actions open a detail list, approver and comment actions open
     * dialogs carrying the activity and last approver, and the three simple actions send at once
     * through executeSimpleAction.
     */
    @Override
    public void onActionClicked(AllowedAction allowedAction, ActionItem item) {
        // A null item is ignored, so a dismissed sheet causes no request.
        if (item == null) {
            return;
        }
        switch (item.getAction()) {
            case EXTEND_ACTION:
                view.showActionDetails(allowedAction, buildExtendActionItems(allowedAction, item.getAction()));
                break;
            case REVERSE:
                view.showActionDetails(allowedAction, buildPreviousActivityItems(allowedAction, item.getAction()));
                break;
            case ADD_APPROVER:
                AddApproverAction addApproverAction = new AddApproverAction(userId, allowedAction.getActivityId(), getLastApproverId());
                ApproverDialogParams params = new ApproverDialogParams(view.getString(R.string.m18workflow_user), addApproverAction);
                view.showAction(params);
                break;
            case ASSIGN_APPROVER:
                AssignApproverAction assignApproverAction = new AssignApproverAction(userId, allowedAction.getActivityId(), getLastApproverId());
                UserLookupFragmentProvider assignApproverDialog = new UserLookupFragmentProvider(view.getString(R.string.m18workflow_user), assignApproverAction);
                view.showTaskList(assignApproverDialog);
                break;
            case COMMENT:
                AddCommentAction addCommentAction = new AddCommentAction(userId, allowedAction.getActivityKey(), getLastApproverId(), allowedAction.isShowInviteComment());
                view.showAddComment(addCommentAction);
                break;
            case PASS:
            case REJECT:
            case REVERSE_TO_CREATOR:
                executeSimpleAction(allowedAction, item);
                break;
            // Adding an attachment only asks the view to show its empty state. The attachment
            // itself arrives later through addAttachment.
            case ADD_ATTACHMENT:
                view.showEmpty();
                break;
        }
    }

    /**
     * Builds four loading observables and zips them, so onDataLoaded runs once, only after all
     * four have emitted. Any single failure fails the whole load and reaches showLoadResult(false,
     * message).
     */
    @SuppressLint("CheckResult")
    public final void loadData() {

        Observable<Boolean> attachCriteriaLoading;
        Observable<Boolean> workflowLogLoading;
        Observable<Boolean> allowActionLoading;
        Observable<Boolean> retrieveAtvtyKeyLoading;

        // allowActionLoading
        allowActionLoading = WorkflowService.loadAllowedActions(userId, getCurrentUserUid())
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .map(this::parseAllowedActions)
                .subscribeOn(Schedulers.io());

        // attachCriteriaLoading
        attachCriteriaLoading = AttachApi.fetchAttachCriteria(AttachApi.AttachModule.M18AttachModuleDefault, getModule())
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .map(this::parseAttachCriteria);

        // workflow logs
        workflowLogLoading = WorkflowService.loadWorkflowLogs(userId)
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .map(this::parseWorkflowLogs);

        //retrieve atvty key
        if (!isMyWorkflowMode && WorkflowHelper.isRetrieveSupported()) {
            // The retrieve key is only requested in monitor mode with retrieve support, using the
            // view code from WorkflowHelper. Its result is written into the monitor by
            // applyRetrieveKey.
            String viewCodeRetrieveAtvtyKey = WorkflowHelper.getRetrieveViewCode();
            retrieveAtvtyKeyLoading = WorkflowService.loadRetrieveActivityKey(viewCodeRetrieveAtvtyKey, userId)
                    .compose(view.getLifecycleTransformer().bindToLifecycle())
                    .compose(SchedulerProvider3.applySchedulers())
                    .map(this::applyRetrieveKey);
        } else {
            // A ready true value keeps zip at four sources when no retrieve key is needed, so the
            // combined result still emits.
            retrieveAtvtyKeyLoading = Observable.just(true);
        }

        // The outer just(true) and flatMap create the zip only when this chain is subscribed. The
        // boolean it carries is passed along but not used.
        Observable.just(true)
                .flatMap(aBoolean -> combineLoadSources(attachCriteriaLoading, workflowLogLoading, allowActionLoading, retrieveAtvtyKeyLoading, aBoolean))
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(this::onDataLoaded, new ErrorConsumer() {
                    @Override
                    public void handleError(Throwable e) {
                        view.showLoadResult(false, e.getMessage());
                    }
                });
    }

    public static ObservableSource<Boolean> combineLoadSources(Observable<Boolean> attachCriteriaLoading, Observable<Boolean> workflowLogLoading, Observable<Boolean> allowActionLoading, Observable<Boolean> retrieveAtvtyKeyLoading, Boolean aBoolean) throws Exception {
        // zip pairs the first item of each source. Since each source here emits one item, the zip
        // emits exactly once.
        return Observable.zip(attachCriteriaLoading, workflowLogLoading, allowActionLoading, retrieveAtvtyKeyLoading, (x, y, z, o) -> combineResults(x, y, z, o));
    }

    /**
     * The four values are ignored and the result is always true; only the fact that every source
     * emitted matters.
     */
    public static Boolean combineResults(Boolean aBoolean, Boolean aBoolean2, Boolean aBoolean3, Boolean aBoolean4) throws Exception {
        return true;
    }

    private Boolean parseAllowedActions(JSONArray array) throws Exception {
        allowedActions = JSON.parseArray(array.toJSONString(), AllowedAction.class);
        return true;
    }

    /**
     * Only reached in monitor mode, because loadData builds this source only then. It writes the
     * key into the loaded monitor, where canRetrieve and retrieveActivity read it.
     */
    private Boolean applyRetrieveKey(String retrieveKey) throws Exception {
        monitor.setRetrieveAtvtyKey(retrieveKey);
        return true;
    }

    /**
     * The list is reversed in place after parsing, which sets the order seen by getWorkflowLogs
     * and the "last one wins" rule in getLastApproverId.
     */
    private Boolean parseWorkflowLogs(JSONArray array) throws Exception {
        workflowLogs = JSON.parseArray(array.toJSONString(), WorkflowLog.class);
        Collections.reverse(workflowLogs);
        return true;
    }

    /**
     * The object is bound through its JSON text, and then attachMaxSizeSetup is set again from the
     * raw JSONObject when the key is present.
     */
    private Boolean parseAttachCriteria(JSONObject jsonObject) throws Exception {
        attachCriteria = JSON.parseObject(jsonObject.toJSONString(), AttachCriteria.class);
        if (jsonObject.containsKey("attachMaxSizeSetup"))
            attachCriteria.setAttachMaxSizeSetup(jsonObject.getJSONObject("attachMaxSizeSetup"));

        return true;
    }

    public final long getCurrentUserUid() {
        return WorkflowHelper.getCurrentUid();
    }

    /**
     * Shows the record for the current mode, then starts the menu load, reports success and
     * refreshes the view. loadMenus runs here because it needs the document code and ids loaded by
     * now.
     */
    private void onDataLoaded(Boolean aBoolean) throws Exception {

        if (isMyWorkflowMode) {
            view.showWorkflow(myWorkflow);
        } else {
            view.showMonitor(monitor);
        }

        loadMenus();
        view.showLoadResult(true, "");
        view.refreshView();

    }

    private void onMonitorLoaded(Boolean aBoolean) throws Exception {
        loadData();
    }

    /**
     * Reads the "values" array and keeps only its first monitor. An empty array throws an
     * RxApiException(400) with the empty-record message, which sends loadWorkflowInfo to its error
     * branch.
     */
    private Boolean parseMonitor(JSONObject jsonObject) throws Exception {
        JSONArray values = jsonObject.getJSONArray("values");
        List<Monitor> monitors = JSON.parseArray(values.toString(), Monitor.class);
        if (CollectionUtils.isEmpty(monitors)) {
            throw new RxApiException(400, view.getString(R.string.m18base_message_empty));
        }
        monitor = monitors.get(0);

        return true;
    }

    private void onMyWorkflowLoaded(Boolean aBoolean) throws Exception {
        loadData();
    }

    /**
     * Same contract as parseMonitor, for the personal-workflow list: the first entry is kept and
     * an empty list throws.
     */
    private Boolean parseMyWorkflow(JSONObject jsonObject) throws Exception {
        JSONArray values = jsonObject.getJSONArray("values");
        List<MyWorkflow> workflows = JSON.parseArray(values.toString(), MyWorkflow.class);

        if (CollectionUtils.isEmpty(workflows)) {
            throw new RxApiException(400, view.getString(R.string.m18base_message_empty));
        }

        myWorkflow = workflows.get(0);
        return true;
    }

    private void onAssignApproverSuccess(Boolean aBoolean) throws Exception {
        view.showToast(view.getString(R.string.m18workflow_message_action_success));
        view.onActionSuccess();
    }

    private void onAssignApproverError(Throwable throwable) throws Exception {
        view.hideLoading();
    }

    private void hideAssignApproverLoading(Boolean aBoolean) throws Exception {
        view.hideLoading();
    }

    private void showAssignApproverLoading(Disposable disposable) throws Exception {
        view.showLoading();
    }

    private void onAddApproverSuccess(Boolean aBoolean) throws Exception {
        view.showToast(view.getString(R.string.m18workflow_message_action_success));
        view.onActionSuccess();
    }

    private void onAddApproverError(Throwable throwable) throws Exception {
        view.hideLoading();
    }

    private void hideAddApproverLoading(Boolean aBoolean) throws Exception {
        view.hideLoading();
    }

    private void showAddApproverLoading(Disposable disposable) throws Exception {
        view.showLoading();
    }

    private void onAddCommentSuccess(Boolean aBoolean) throws Exception {
        view.showToast(view.getString(R.string.m18workflow_message_add_comment_success));
        view.onActionSuccess();
    }

    private void onAddCommentError(Throwable throwable) throws Exception {
        view.hideLoading();
    }

    private void hideAddCommentLoading(Boolean aBoolean) throws Exception {
        view.hideLoading();
    }

    private void showAddCommentLoading(Disposable disposable) throws Exception {
        view.showLoading();
    }

    private void onSimpleActionSuccess(Boolean aBoolean) throws Exception {
        view.showToast(view.getString(R.string.m18workflow_message_action_success));
        view.onActionSuccess();
    }

    private void onSimpleActionError(Throwable throwable) throws Exception {
        view.hideLoading();
    }

    private void hideSimpleActionLoading(Boolean aBoolean) throws Exception {
        view.hideLoading();
    }

    private void showSimpleActionLoading(Disposable disposable) throws Exception {
        view.showLoading();
    }

    /**
     * Toasts success, starts a reload of allowed actions, and calls onActionSuccess right away
     * without waiting for the reload to finish.
     */
    private void onExtendActionSuccess(Boolean aBoolean) throws Exception {
        view.showToast(view.getString(R.string.m18workflow_message_action_success));

        //reload allowed actions
        WorkflowService.loadAllowedActions(userId, getCurrentUserUid())
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .map(this::parseAllowedActionsAfterExtend)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

        view.onActionSuccess();
    }

    private Boolean parseAllowedActionsAfterExtend(JSONArray array) throws Exception {
        allowedActions = JSON.parseArray(array.toJSONString(), AllowedAction.class);
        return true;
    }

    private void onExtendActionError(Throwable throwable) throws Exception {
        view.hideLoading();
    }

    private void hideExtendActionLoading(Boolean aBoolean) throws Exception {
        view.hideLoading();
    }

    private void showExtendActionLoading(Disposable disposable) throws Exception {
        view.showLoading();
    }

    /**
     * Turns the extend-action map into detail items in the map's insertion order. Each key becomes
     * the target that executeExtendAction sends, and each value is shown as the label.
     */
    public final List<ActionDetailItem> buildExtendActionItems(AllowedAction action, Action value) {

        List<ActionDetailItem> detailItems = new ArrayList<>();

        LinkedHashMap<String, String> map = action.getExtendAction();
        for (String key : map.keySet()) {
            detailItems.add(new ActionDetailItem(value, key, map.get(key)));
        }

        return detailItems;
    }

    /**
     * Same mapping as buildExtendActionItems, but over the previous-activity map. getActionItems
     * only offers REVERSE when this map is non-empty.
     */
    public final List<ActionDetailItem> buildPreviousActivityItems(AllowedAction action, Action value) {
        List<ActionDetailItem> detailItems = new ArrayList<>();
        LinkedHashMap<String, String> map = action.getPreviousActivity();
        for (String key : map.keySet()) {
            detailItems.add(new ActionDetailItem(value, key, map.get(key)));
        }

        return detailItems;
    }

}
