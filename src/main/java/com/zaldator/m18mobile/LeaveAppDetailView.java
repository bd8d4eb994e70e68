/*
 * Lists what the detail presenter needs from its page: a view model, the context and string
 * resources, loading and message display, attachment list updates, and one callback per finished
 * action. dismissLoading may be called several times for a single request.
 */
package com.zaldator.m18mobile;

import android.content.Context;

import androidx.annotation.StringRes;

import com.zaldator.m18base.model.Attachment;

/** A leave application's detail page as its presenter sees it. */
public interface LeaveAppDetailView extends BaseView3 {
    <T extends EmptyViewModel> T getModel(Class<T> modelClass);

    Context getContext();

    String getString(@StringRes int resId);

    void showLoading();

    void showLoadingMessage(String message);

    void dismissLoading();

    void showMessage(String message);

    void addAttachment(Attachment attachment);

    void refreshData();

    void onAttachmentsSaved();

    void showCallbackSuccess();

    void showDeleteSuccess();

    void openAttachment(Attachment attachment);

    void handleBack();
}
