/*
 * Keeps one app-wide Locale in a static field, starting at the default captured at class load;
 * setLocale(null) resets it to the current default.
 */
package com.zaldator.m18mobile;

import androidx.annotation.Nullable;

import java.util.Locale;

public class LocaleManager {
    public static Locale locale = Locale.getDefault();

    public static Locale getLocale() {
        return locale;
    }

    public static void setLocale(@Nullable Locale locale) {
        if (locale != null) {
            LocaleManager.locale = locale;
        } else {
            LocaleManager.locale = Locale.getDefault();
        }
    }
}
