/*
 * Tests whether the caller runs on the main Looper. runOnUiThread always posts, so even on the
 * main thread the runnable runs later, not inline.
 */
package com.zaldator.m18mobile;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
  public static boolean isMainThread() {
    return Looper.myLooper() == Looper.getMainLooper();
  }

  public static void runOnUiThread(Runnable runnable) {
    new Handler(Looper.getMainLooper()).post(runnable);
  }
}
