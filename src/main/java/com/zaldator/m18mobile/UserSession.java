/*
 * Answers process-wide questions from ActivityTracker, ContextHolder and ModuleAccess. The only
 * state kept here is the launched flag that onLaunched sets.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.ModuleNode;

/** The app process's state: whether the launcher has run, and session-wide switches. */
public class UserSession {
  private static boolean launched;

  public static void onLaunched() {
    launched = true;
  }

  /** The app's process has started an activity. */
  public static boolean isAppAlive(android.content.Context context) {
    return ActivityTracker.getStartedCount() > 0;
  }

  /** The task of the app's current activity, or null when the app has none. */
  public static android.app.ActivityManager.RunningTaskInfo getAppRunningTask(android.content.Context context) {
    android.app.Activity activity = ActivityTracker.getCurrentActivity();
    if (!isAppAlive(context) || activity == null) {
      return null;
    }
    // A fresh RunningTaskInfo that carries only the current activity's task id; its other fields
    // keep their defaults.
    android.app.ActivityManager.RunningTaskInfo info = new android.app.ActivityManager.RunningTaskInfo();
    info.id = activity.getTaskId();
    return info;
  }

  public static android.app.Activity currentActivity() {
    return ActivityTracker.getCurrentActivity();
  }

  /** The app's FileProvider, which shares the downloaded files. */
  public static String getAuthority() {
    // Must equal the authority the FileProvider is declared with; package p gives p.fileprovider.
    return ContextHolder.getInstance().getContext().getPackageName() + ".fileprovider";
  }

  /** TMS is on when the user's modules hold it. */
  public static boolean isTmsEnabled() {
    return ModuleAccess.isGranted(ModuleNode.TMS);
  }
}
