/*
 * Declares the calls the enquiry presenter makes on the calendar screen, including a redraw and
 * the result of an access check with its message.
 */
package com.zaldator.m18mobile;

import androidx.annotation.StringRes;

/** The leave enquiry calendar as its presenter sees it. */
public interface LeaveEnquiryView extends BaseView3 {
    <T extends EmptyViewModel> T getModel(Class<T> modelClass);

    String getString(@StringRes int resId);

    void showError(String message);

    void showLoading();

    void refreshCalendar();

    void onAccessChecked(boolean granted, String message);
}
