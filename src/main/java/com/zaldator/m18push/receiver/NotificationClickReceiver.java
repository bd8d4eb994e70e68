/*
 * Passes the extras of a tapped notification's intent to PushNotificationHelper, which decides
 * what opens; the receiver itself keeps no state.
 */
package com.zaldator.m18push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaldator.m18mobile.PushNotificationHelper;

/** A tapped push notification: its extras go to the running app or start it. */
public class NotificationClickReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    // getExtras returns null when the intent has no extras, and that null is passed on as it is.
    PushNotificationHelper.handleNotificationExtras(context, intent.getExtras());
  }
}
