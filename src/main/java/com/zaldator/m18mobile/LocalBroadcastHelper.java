/*
 * Registers a receiver with LocalBroadcastManager, so it only gets broadcasts sent through that
 * manager in this app process; unregistering goes through the same manager.
 */
package com.zaldator.m18mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class LocalBroadcastHelper {
  public static void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
    LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
  }
}
