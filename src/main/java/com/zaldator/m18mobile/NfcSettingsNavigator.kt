/*
 * Starts the system's NFC settings screen from the given activity and does not wait for a result.
 */
package com.zaldator.m18mobile

import android.content.Intent
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity

/** Opens the system's NFC settings, where the staff card's NFC is switched on. */
object NfcSettingsNavigator {
    fun openNfcSettings(activity: AppCompatActivity) {
        activity.startActivity(Intent(Settings.ACTION_NFC_SETTINGS))
    }
}
