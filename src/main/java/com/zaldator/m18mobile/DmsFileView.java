/*
 * Gives the presenter the page's context, strings and lifecycle binding, and lets it show loading,
 * messages and the password prompt and turn the open button on or off.
 */
package com.zaldator.m18mobile;

import android.content.Context;

import androidx.annotation.StringRes;

import io.reactivex.disposables.Disposable;

/** A document's page, as DmsFilePresenter drives it. */
public interface DmsFileView {
  Context getContext();

  String getString(@StringRes int resId);

  LifecycleBinder2 getLifecycleTransformer();

  void showLoadingDialog(String message, Disposable disposable);

  void hideLoadingDialog();

  void showSnackBar(String message);

  void setOpenEnabled(boolean enabled);

  void showPasswordDialog();
}
