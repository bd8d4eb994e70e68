/*
 * Sends an argument-free broadcast whose action is the given name run through
 * BroadcastActions.qualify for the context; subclasses act as receivers.
 */
package com.zaldator.m18mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class ActionBroadcaster extends BroadcastReceiver {
    public static void sendAction(Context context, String action) {
        context.sendBroadcast(new Intent(BroadcastActions.qualify(context, action)));
    }
}
