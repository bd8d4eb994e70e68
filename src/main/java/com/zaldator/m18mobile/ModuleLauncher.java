/*
 * Sends the link as a view intent; the new-task flag lets contexts that are not activities start
 * it.
 */
package com.zaldator.m18mobile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens a record link in the module that serves it. */
public class ModuleLauncher {
  public static void launch(Context context, String recordLink) {
    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(recordLink)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
  }
}
