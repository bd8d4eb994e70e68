/*
 * What the presenter calls on the alert page: loaded alerts, changed data, one alert's read state,
 * tabs and errors.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18common.model.Alert;

import java.util.List;

/** The alert list page, as its presenter drives it. */
public interface AlertView extends BaseView3 {
  void notifyDataChanged();

  void showTabs();

  void updateAlert(long alertId, int mobileRead);

  void showError(String message);

  void onAlertsLoaded(List<Alert> alerts);
}
