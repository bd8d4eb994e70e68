/*
 * Reloads the core session whenever the reload action arrives. The intent's extras are never read,
 * so every matching broadcast triggers the same reload.
 */
package com.zaldator.m18core.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.zaldator.m18core.M18CoreAppConfig

/** Reloads the core session when a part of this app says the saved login changed. */
class M18CoreLocalBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        M18CoreAppConfig().reload(context)
    }

    companion object {
        const val ACTION_RELOAD = "com.zaldator.m18core.action.RELOAD"

        /**
         * JvmStatic lets Java code call filter() on the class itself, without an instance.
         */
        @JvmStatic
        fun filter(): IntentFilter = IntentFilter(ACTION_RELOAD)
    }
}
