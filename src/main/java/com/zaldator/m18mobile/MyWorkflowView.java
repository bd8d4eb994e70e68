/*
 * View contract for a workflow list screen that builds on access checks: the presenter reads the
 * filter and strings from it, then pushes back errors, alert-limit settings, empty and paging
 * state, and record open, close and refresh events.
 */
package com.zaldator.m18mobile;

import androidx.annotation.StringRes;

import com.zaldator.m18workflow.model.MyWorkflow;
import com.zaldator.m18workflow.model.MyWorkflowFilter;

public interface MyWorkflowView extends AccessCheckView {

    String getString(@StringRes int resId);

    void showSnackBar(String message);


    void setAlertLimit(boolean enableAlertLimit, Integer alertLimit, String alertLimitUnit);

    void showError(String message);

    void onRecordOpened(long recordId);

    void onRecordClosed(long recordId);

    MyWorkflowFilter getFilter();

    void showEmpty();

    void refreshList();

    void setLoadingMore(boolean loadingMoreFinished);

    void setHasMore(boolean hasMore);

    void showWorkflow(MyWorkflow workflow);

    void onRecordRefresh(long id);
}
