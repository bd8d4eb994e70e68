/*
 * A Runnable that, when run, calls PushRegistrar.registerPushToken with the context it was built
 * with and two null arguments.
 */
package com.zaldator.m18mobile;

import android.content.Context;

/** Run once the server's version is checked: starts push, which registers the user's alias. */
public class VersionCheckTask implements Runnable {
  private final Context context;

  public VersionCheckTask(Context context) {
    this.context = context;
  }

  @Override
  public void run() {
    PushRegistrar.registerPushToken(context, null, null);
  }
}
