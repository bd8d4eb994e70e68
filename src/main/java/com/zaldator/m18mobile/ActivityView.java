/*
 * Defines the calls an overtime application presenter makes on its screen. The presenter borrows
 * schedulers, context and strings from it, and shows loading, messages, errors and dialogs through
 * it. It also hands back results: the save result, an added attachment, and the chosen OT type
 * with its id.
 */
package com.zaldator.m18mobile;

import android.content.Context;

import androidx.annotation.StringRes;

import com.zaldator.m18base.model.Attachment;
import com.zaldator.m18base.model.essp.SaveResult;

/** The overtime application form as its presenter sees it. */
public interface ActivityView extends BaseView3 {
    SchedulerProvider3 getSchedulers();

    Context getContext();

    String getString(@StringRes int resId);

    /** Whether the OT type is shown. */
    void setEditable(Boolean editable);

    /** Access and field rights loaded, or why not. */
    void showResult(boolean success, String message);

    void showLoading(String message);

    void showSaveResult(SaveResult result);

    void addAttachment(Attachment attachment);

    void refreshView();

    void setOtType(String descAndCode, int id);

    void showMessage(@StringRes int resId);

    void showDialog(DialogContent content);

    void showError(String message);
}
