/*
 * Declares what an order screen offers its presenter: context and formatted strings, opening a
 * lookup, a loading indicator, an error message and a full redraw.
 */
package com.zaldator.m18mobile;

import android.content.Context;

import androidx.annotation.StringRes;

/** The screen of an order as BasePresenter drives it. */
public interface TransactionView {
  Context getContext();

  String getString(@StringRes int resId, Object... formatArgs);

  void openLookup(Object lookup);

  void showLoading();

  void hideLoading();

  void showError(String message);

  /** Shows the order again after it was loaded, saved or changed as a whole. */
  void reloadView();
}
