/*
 * The screen side of QR login: enabling the login button, loading and message displays, toasts,
 * and closing the page.
 */
package com.zaldator.m18mobile;

import androidx.annotation.StringRes;

/** The QR login screen, as QrLoginPresenter drives it. */
public interface QrLoginView {
  void setLoginEnabled(boolean enabled);

  LifecycleBinder2 getLifecycleProvider();

  void showLoading();

  void showLoadingMessage(String message);

  void dismissLoading();

  void onLoginChecked();

  void showToast(@StringRes int resId);

  void showMessage(String message);

  void closePage();

  /**
   * Resolves string resources for the code that drives this view.
   */
  String getString(@StringRes int resId);
}
