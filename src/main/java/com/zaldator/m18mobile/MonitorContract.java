/*
 * Actions of the history list's presenter: the right check, refresh and paging, the alert limit,
 * and tracking one record.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18workflow.model.Monitor;

import java.util.List;

/** The history list's presenter. */
public interface MonitorContract extends BaseView2 {
  void checkRight();

  void loadMore();

  List<Monitor> getMonitors();

  void trackMonitor(Monitor monitor);

  void refresh();

  void loadAlertLimit();
}
