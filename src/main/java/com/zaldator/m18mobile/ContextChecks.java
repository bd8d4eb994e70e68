/*
 * The Activity case is tested first. Null is not an Activity, so a null context falls through to
 * the final check and returns false.
 */
package com.zaldator.m18mobile;

import android.app.Activity;
import android.content.Context;

/** Whether a context can still take image requests: not null, not a finishing or destroyed activity. */
public final class ContextChecks {
  private ContextChecks() {
  }

  public static boolean isUsable(Context context) {
    if (context instanceof Activity) {
      Activity activity = (Activity) context;
      return !activity.isFinishing() && !activity.isDestroyed();
    }
    return context != null;
  }
}
