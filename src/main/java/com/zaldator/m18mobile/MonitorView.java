/*
 * The history presenter reports to its screen through these calls: it reads the filter and
 * strings, and reports progress, errors, empty results, the paging state, the alert limit and
 * tracked records.
 */
package com.zaldator.m18mobile;

import androidx.annotation.StringRes;

import com.zaldator.m18workflow.model.Monitor;
import com.zaldator.m18workflow.model.MonitorFilter;

/** The workflow history list. */
public interface MonitorView extends AccessCheckView {
  String getString(@StringRes int resId);

  MonitorFilter getFilter();

  void setAlertLimit(boolean enableAlertLimit, Integer alertLimit, String alertLimitUnit);

  void setHasMore(boolean hasMore);

  void setLoadingMore(boolean loadingMoreFinished);

  void showEmpty();

  void showLoadError(String message);

  void showError(String message);

  void showProgress();

  void hideProgress();

  void markTracked(Monitor monitor);
}
