/*
 * Holds process-wide hooks that other modules fill in. The expired-token callback stays null until
 * set, and the offline warehouse source reports no data until replaced. navigateToLogin starts the
 * login screen in a cleared task.
 */
package com.zaldator.m18mobile

import android.app.Activity
import android.content.Intent
import com.zaldator.m18core.activity.LoginActivity

/** What happens around a session that expired, where other modules may take part. */
object LoginHooks {
    /** Whether a module holds data captured offline that a new login would lose. */
    interface WmsDataSource {
        val isExistWmsOfflineData: Boolean
    }

    /** Run when the token expired; a module sets it. */
    var onTokenExpired: (() -> Unit)? = null

    /** The warehouse module's offline data; it sets its own source. */
    var wmsSource: WmsDataSource = object : WmsDataSource {
        override val isExistWmsOfflineData = false
    }

    fun tokenExpiredCallback(): (() -> Unit)? = onTokenExpired

    fun wmsDataSource(): WmsDataSource = wmsSource

    /** The login screen, in place of every screen the app had open. */
    fun navigateToLogin(activity: Activity) {
        // NEW_TASK with CLEAR_TASK drops every activity in the task, so back cannot return to a
        // screen of the expired session.
        activity.startActivity(Intent(activity, LoginActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }
}
