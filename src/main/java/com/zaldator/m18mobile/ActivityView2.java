package com.zaldator.m18mobile;

import android.app.Activity;
import android.content.Context;

/**
 * The staff card screen as StaffCardPresenter drives it: toasts, the card and the user, dialog
 * dismissal; it also exposes its Activity.
 */
public interface ActivityView2 extends BaseView3 {

  void showToast(String message);

  void dismissDialog();

  /** Shows or hides the way to the staff card. */
  void setStaffCardAvailable(boolean available);

  Activity getActivity();

  SchedulerProvider3 getSchedulers();

  void showError(String message);

  void showStaffCard(String card);

  void showUserInfo();

  String getString(int resId);

  Context getContext();

}
