/*
 * Declares what the day editor's presenter may ask of its screen: loading and error display, the
 * shift, the leave times and day count, and starting a FilterConfig search such as
 * LeaveTypeSearchConfig.
 */
package com.zaldator.m18mobile;

import androidx.annotation.StringRes;

import com.zaldator.m18roster.bean.WorkShift;

/** The roster's day editor as its presenter sees it. */
public interface LeaveDayView extends BaseView3 {
    /** The roster's shared state; the screen's getConfig2. */
    default <K extends EmptyViewModel> K getPresenter(Class<K> modelClass) {
        return getConfig2(modelClass);
    }

    void showLoading();

    void showError(String message);

    void back();

    void showShift(WorkShift workShift);

    void setLeaveTime(String startTime, String endTime);

    void setDays(double days);

    void setTimeVisible(boolean visible);

    String getString(@StringRes int resId);

    void startSearch(FilterConfig config);
}
