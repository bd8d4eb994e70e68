/*
 * Forwards to Android's Log.d, so lines go out at debug level under the given tag.
 */
package com.zaldator.m18mobile;

import android.util.Log;

/** Debug log lines under a tag. */
public class Logger {
  public static void log(String tag, String message) {
    Log.d(tag, message);
  }
}
