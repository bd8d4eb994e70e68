/*
 * For example, qualify(context, "REFRESH") in package a.b gives "a.b.REFRESH".
 */
package com.zaldator.m18mobile;

import android.content.Context;

/** Broadcast actions are qualified with the app's package, so that they stay the app's own. */
public final class BroadcastActions {
  /**
   * Static use only; no instances.
   */
  private BroadcastActions() {}

  public static String qualify(Context context, String action) {
    return context.getPackageName() + "." + action;
  }
}
