package com.zaldator.m18mobile;

import com.zaldator.m18base.model.ModuleNode;

/** The app process's state: whether the launcher has run, and session-wide switches. */
public class UserSession {
  private static boolean launched;

  public static void onLaunched() {
    launched = true;
  }

  public static android.app.Activity currentActivity() {
    return ActivityTracker.getCurrentActivity();
  }

  /** The app's FileProvider, which shares the downloaded files. */
  public static String getAuthority() {
    return ContextHolder.getInstance().getContext().getPackageName() + ".fileprovider";
  }

  /** TMS is on when the user's modules hold it. */
  public static boolean isTmsEnabled() {
    return ModuleAccess.isGranted(ModuleNode.TMS);
  }
}
