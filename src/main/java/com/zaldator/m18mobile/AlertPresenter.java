/*
 * The calls an alert screen makes on its presenter: loading, refreshing, one alert's read state,
 * three actions and a read filter.
 */
package com.zaldator.m18mobile;

/** Loads the alert list and changes its read state on the server. */
public interface AlertPresenter extends LoadingView2 {
  void loadAlerts();

  void refresh();

  void onRefresh();

  void updateAlert(long alertId, int mobileRead);

  void onAction1();

  void onAction2();

  void onAction3();

  void filterByRead(boolean read);
}
