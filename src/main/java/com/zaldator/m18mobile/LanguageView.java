/*
 * Declares what the language presenter uses from its screen: strings, a context, and the callback
 * after a change.
 */
package com.zaldator.m18mobile;

import android.content.Context;

import androidx.annotation.StringRes;

/** The language screen, as LanguagePresenter sees it. */
public interface LanguageView {
  String getString(@StringRes int resId);

  Context getContext();

  /** The language was changed: the app's screens open again in it. */
  void onLanguageChanged();
}
