/*
 * Shows or hides the soft keyboard through InputMethodManager, acting either on the activity's
 * focused view or on a given view. Every method does nothing when the service is missing, and the
 * activity methods also do nothing when no view has focus.
 */
package com.zaldator.m18mobile;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Shows or hides the soft keyboard for the activity's focused view. */
public class KeyboardUtil {
  public static void hideSoftInput(Activity activity) {
    // With no focused view there is no window token, so nothing is hidden.
    View view = activity.getCurrentFocus();
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (view != null && imm != null) {
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  public static void showSoftInput(Activity activity) {
    View view = activity.getCurrentFocus();
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (view != null && imm != null) {
      // SHOW_IMPLICIT marks the request as not coming directly from the user, so the system may
      // decline to show the keyboard.
      imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
  }

  /** Focuses the view and shows the keyboard for it. */
  public static void show(Context context, View view) {
    // Focus comes first so that the keyboard opens for this view.
    view.requestFocus();
    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
  }

  public static void hide(Context context, View view) {
    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    // Flags of 0 hide the keyboard whether it was shown implicitly or explicitly; view must not be
    // null.
    if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }
}
