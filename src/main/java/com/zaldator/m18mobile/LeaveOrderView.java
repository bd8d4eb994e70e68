/*
 * Declares what the leave application presenter calls on its screen. Unlike the other views here
 * it extends no base interface, so it declares its own scheduler provider, string lookups and
 * Context, plus a getService that returns a model of the given class. The other calls show
 * loading, progress and errors, redraw the form or calendar, and open pickers, editors and
 * attachments. They also show the confirm and check dialogs and pass back the save result.
 */
package com.zaldator.m18mobile;

import android.content.Context;

import androidx.annotation.StringRes;

import com.zaldator.m18base.model.Attachment;
import com.zaldator.m18base.model.essp.SaveResult;
import com.zaldator.m18leaveessp.model.LeaveApp;
import com.zaldator.m18leaveessp.model.LeaveAppFooter;
import com.zaldator.m18leaveessp.model.LeaveAppMain;

/** The leave application form as its presenter sees it. */
public interface LeaveOrderView {
    <T extends EmptyViewModel> T getService(Class<T> modelClass);

    SchedulerProvider3 getSchedulers();

    String getString(@StringRes int resId);

    String getString(@StringRes int resId, Object... args);

    Context getContext();

    void showInitResult(boolean success, String message);

    void refreshView();

    void notifyDataChanged();

    void refreshCalendarDecorators();

    void showLoading();

    void hideLoading();

    void hideCalendarLoading();

    void showProgressMessage(String message);

    void showError(String message);

    void addAttachment(Attachment attachment);

    void openLeaveTypePicker(LeaveTypePickerParams params);

    void showConfirmDialog(@StringRes int messageRes);

    void showLeaveCircleCheck(String type);

    void showOverAppCheck(String type);

    void showHkslConCheck(String type);

    void onSaveResult(SaveResult saveResult);

    void openRichEditor(String html);

    void showLeaveAppFooter(LeaveApp leaveApp, LeaveAppFooter orderFooter, int fragmentId);

    void showLeaveAppHeader(LeaveApp leaveApp, LeaveAppMain orderMain);

    void openAttachment(Attachment attachment);
}
