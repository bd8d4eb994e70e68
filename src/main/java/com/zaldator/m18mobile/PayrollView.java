/*
 * The payroll presenter gets the context, strings and schedulers from the screen, gives it
 * disposables to keep, and reports progress, errors, messages, the access result, the empty state
 * and the file to open.
 */
package com.zaldator.m18mobile;

import android.content.Context;

import java.io.File;

import io.reactivex.disposables.Disposable;

/** The payroll screen as PayrollPresenter drives it. */
public interface PayrollView {
  Context getContext();

  SchedulerProvider3 getSchedulerProvider();

  void hideProgress();

  void showError(String message);

  void showAccessResult(boolean enabled, String message);

  void showMessage(String message);

  void showEmpty();

  void onRefresh();

  void addDisposable(Disposable disposable);

  void showProgress(String message, Disposable disposable);

  String getString(int resId);

  void openFile(File file);
}
