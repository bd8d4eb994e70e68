/*
 * Records which intros have been shown as boolean flags, keyed by intro id, in a private
 * preferences file. An id that was never marked reads as false, and markShown writes true
 * asynchronously through apply.
 */
package com.zaldator.m18mobile;

import android.content.Context;
import android.content.SharedPreferences;

public class IntroPreferences {

    public SharedPreferences preferences;

    public IntroPreferences(Context context) {
        preferences = context.getSharedPreferences("material_intro_preferences", Context.MODE_PRIVATE);
    }

    public boolean isShown(String introId) {
        return preferences.getBoolean(introId, false);
    }

    public void markShown(String introId) {
        preferences.edit()
                .putBoolean(introId, true)
                .apply();
    }
}
