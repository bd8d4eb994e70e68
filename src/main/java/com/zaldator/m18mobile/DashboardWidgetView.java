/*
 * Receives the chart as text, as DashboardApi.getChartData delivers it, along with info and error
 * messages.
 */
package com.zaldator.m18mobile;

import androidx.annotation.StringRes;

/** Where a widget's chart is shown, with its messages. */
public interface DashboardWidgetView {
  void showInfo(String message);

  void showError(String message);

  String getString(@StringRes int resId);

  LifecycleBinder2 getLifecycleProvider();

  /** The chart data as the server gives it (JSON text). */
  void showChart(String chart);
}
