/*
 * A process-wide singleton; getContext returns null until setContext has run.
 */
package com.zaldator.m18mobile;

import android.content.Context;

/** Holds the application context, set when the application starts. */
public class ContextHolder {
  private static final ContextHolder INSTANCE = new ContextHolder();
  private Context context;

  public static ContextHolder getInstance() {
    return INSTANCE;
  }

  public Context getContext() {
    return context;
  }

  /**
   * Keeps only the application context, so an activity passed in is not held alive; a null
   * argument throws.
   */
  public void setContext(Context context) {
    this.context = context.getApplicationContext();
  }
}
