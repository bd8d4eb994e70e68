/*
 * Declares the calls a schedule calendar presenter makes back on its screen: the permission
 * outcome, header and reload requests, day colours, errors, the user filter text and opening a
 * lookup. getCache hands the presenter a typed shared view model such as ScheduleCache.
 */
package com.zaldator.m18mobile;

import java.util.HashMap;

/** The schedule calendar screen as its presenter drives it. */
public interface ScheduleCalendarView {
  String getString(int resId);

  void onPermissionsLoaded(boolean granted, String message);

  void updateHeader();

  void reload();

  /** Day colours by the day's millis; allDone when no month is still loading. */
  void showEvents(boolean allDone, HashMap<Long, String> dateEvents);

  void showLoadError(String message, boolean allDone);

  void setUserFilterText(String text);

  void showMessage(String message);

  void openLookup(FilterConfig config);

  LifecycleBinder2 getLifecycleProvider();

  <T extends EmptyViewModel> T getCache(Class<T> type);
}
