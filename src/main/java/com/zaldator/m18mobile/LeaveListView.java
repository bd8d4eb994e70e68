/*
 * Lets the pager's presenter show loading and report whether a search succeeded, with its message.
 */
package com.zaldator.m18mobile;

/** The leave records' pager as its presenter sees it. */
public interface LeaveListView extends BaseView3 {
    void showSearchResult(boolean success, String message);

    void showLoading();
}
