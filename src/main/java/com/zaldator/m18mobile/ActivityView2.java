package com.zaldator.m18mobile;

import android.app.Activity;

/**
 * View contract for toasts, loading state and dialog dismissal. It also exposes its Activity.
 */
public interface ActivityView2 extends BaseView3 {

  void showToast(String message);

  void dismissDialog();

  void setLoading(boolean loading);

  Activity getActivity();

}
