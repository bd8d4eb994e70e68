/*
 * Shows a short Snackbar on the activity's android.R.id.content view; the resource overload
 * resolves the text through the activity and hands it to the text overload.
 */
package com.zaldator.m18mobile;

import android.app.Activity;

import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;

/** A short Snackbar over the activity's content. */
public class SnackBarUtil {
  public static void show(Activity activity, String text) {
    Snackbar.make(activity.findViewById(android.R.id.content), text, Snackbar.LENGTH_SHORT).show();
  }

  public static void show(Activity activity, @StringRes int resId) {
    show(activity, activity.getString(resId));
  }
}
