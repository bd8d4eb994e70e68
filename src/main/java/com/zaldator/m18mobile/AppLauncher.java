/*
 * Builds an intent for a URL or a package, adds the extras and starts it through one helper that
 * shows a toast when no app can handle it.
 */
package com.zaldator.m18mobile;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/** Opens another app of the suite, by its URL scheme or its package, with the extras given. */
public class AppLauncher {
  public static void launchUrl(Context context, String url, Bundle bundle) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtras(bundle);
    start(context, intent);
  }

  public static void launchPackage(Context context, String packageName, Bundle bundle) {
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
    if (intent == null) {
      // Without a launcher entry, a main-action intent limited to the package is tried instead.
      intent = new Intent(Intent.ACTION_MAIN).setPackage(packageName);
    }
    start(context, intent.putExtras(bundle));
  }

  private static void start(Context context, Intent intent) {
    if (!(context instanceof android.app.Activity)) {
      // Android refuses to start an activity from a non-activity context without a new task.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    try {
      context.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      ToastHelper2.showToast(context, e.getMessage());
    }
  }
}
