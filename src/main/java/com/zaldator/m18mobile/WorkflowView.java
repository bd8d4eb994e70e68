/*
 * Declares what a workflow screen shows to its presenter: loading and empty states, errors, toasts
 * and messages, the workflow record with its menus and allowed actions, dialogs for approval
 * actions, comments, attachments and monitors, and an approver task list. It also gives the
 * presenter a Context and string resources through getContext and getString.
 */
package com.zaldator.m18mobile;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.zaldator.m18base.model.Attachment;
import com.zaldator.m18workflow.model.ActionDetailItem;
import com.zaldator.m18workflow.model.AddCommentAction;
import com.zaldator.m18workflow.model.AllowedAction;
import com.zaldator.m18workflow.model.Menu;
import com.zaldator.m18workflow.model.Monitor;
import com.zaldator.m18workflow.model.MyWorkflow;

import java.util.List;

import io.reactivex.disposables.Disposable;

public interface WorkflowView extends AccessCheckView {
    Context getContext();

    String getString(@StringRes int resId);

    void showToast(String message);

    void showLoadResult(boolean success, String message);

    /**
     * The Disposable belongs to the work in progress, so the loading display is tied to that
     * subscription.
     */
    void showCancelableLoading(Disposable disposable);

    void showErrorDialog(String message);

    void showAction(ApproverDialogParams params);

    void showDetail(CommentDialogParams param);

    void showAttachment(Attachment attachment);

    void showMonitor(@NonNull Monitor monitor);

    void refreshView();

    void showError();

    void showMenus(List<Menu> menus);

    void showTaskList(UserLookupFragmentProvider provider);

    void showWorkflow(@NonNull MyWorkflow workflow);

    void showAddComment(@NonNull AddCommentAction comment);

    void showAllowedActions(List<AllowedAction> actions);

    void showEmpty();

    void showLoading();

    void showMessage(String s);

    /**
     * Receives both the chosen action and the detail rows that belong to it.
     */
    void showActionDetails(AllowedAction allowedAction, List<ActionDetailItem> list);

    /** After an action on the record: the record, its timeline and the lists are loaded again. */
    void onActionSuccess();
}
