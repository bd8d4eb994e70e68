/*
 * Declares what the attendance calendar's presenter calls on its screen. The presenter reports
 * whether the user may see it, and shows progress tied to a Disposable until dismissProgress. It
 * then hands back shift colours, a day's attendance results or an error text.
 */
package com.zaldator.m18mobile;

import androidx.annotation.StringRes;

import com.zaldator.m18leaveessp.model.AttendanceResult;

import java.util.HashMap;
import java.util.List;

import io.reactivex.disposables.Disposable;

/** My attendance calendar as its presenter sees it. */
public interface AttendanceCalendarView extends BaseView3 {
    SchedulerProvider3 getSchedulers();

    /**
     * When granted is false, message carries the text to show in place of the calendar.
     */
    void setAccessResult(boolean granted, String message);

    void showProgress(Disposable disposable);

    void dismissProgress();

    /** Each day's shift colour, keyed by the day's millis. */
    void showShiftColors(HashMap<Long, String> colors);

    String getString(@StringRes int resId);

    void openLookup(AttRegulaFilter filter);

    void showAttendanceResults(List<AttendanceResult> results);

    void showError(String message);
}
