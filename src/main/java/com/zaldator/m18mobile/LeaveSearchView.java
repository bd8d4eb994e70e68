/*
 * Declares what a filter presenter asks of its screen: strings, messages, a redraw and the end of
 * its first load. It also starts the search with a ManLeaveSearchFilter and opens a multi-select
 * request.
 */
package com.zaldator.m18mobile;

import androidx.annotation.StringRes;

import com.zaldator.m18leaveessp.model.ManLeaveSearchFilter;

/** The manager's leave enquiry filter as both enquiry presenters see it. */
public interface LeaveSearchView extends BaseView3 {
    String getString(@StringRes int resId);
    void showMessage(String message);
    void refreshView();
    void onLoadFinished(boolean success, String message);
    void startSearch(ManLeaveSearchFilter filter);
    void openLeaveTypeSelection(MultiSelectRequest request);
}
