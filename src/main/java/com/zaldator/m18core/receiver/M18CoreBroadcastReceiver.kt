/*
 * Loads the core session from whichever app sent a login-changed broadcast. The receiver is
 * registered with filter(), and each broadcast builds a fresh M18CoreAppConfig.
 */
package com.zaldator.m18core.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.zaldator.m18core.M18CoreAppConfig

/**
 * Takes the session over from another app of the suite when it says its login changed; the
 * sender names its package in the extra "packageName".
 */
class M18CoreBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A missing "packageName" extra is passed on as an empty string rather than null.
        M18CoreAppConfig().loadFromPackage(context, intent.getStringExtra("packageName") ?: "")
    }

    fun filter(): IntentFilter = IntentFilter(ACTION_LOGIN_CHANGED)

    companion object {
        const val ACTION_LOGIN_CHANGED = "com.mulitable.m18login.broadcast.LOGIN_CHANGED"
    }
}
