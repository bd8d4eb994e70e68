/*
 * The pay slip presenter reports through these calls: loading and download progress, each with the
 * Disposable of its work, errors, the access result, empty or filled content, and the downloaded
 * file to show.
 */
package com.zaldator.m18mobile;

import android.content.Context;

import java.io.File;

import io.reactivex.disposables.Disposable;

/** The pay slip screen as PaySlipPresenter drives it (the older form of the payroll screen). */
public interface PaySlipView {
  LifecycleBinder2 getLifecycleProvider();

  void showLoadingView(Disposable disposable);

  void hideLoading();

  void showError(String message);

  Context getContext();

  void showProgressDialog(String message, Disposable disposable);

  void showDownloadError(String message);

  void onAccessRightChecked(boolean enabled, String message);

  String getString(int resId);

  void showEmpty();

  void showContent();

  void showFile(File file);
}
