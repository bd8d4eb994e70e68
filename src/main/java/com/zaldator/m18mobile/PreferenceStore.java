/*
 * Keeps the app's switch flags in the versioned preference file named settings. getInstance hands
 * out one shared store, built with the first context it receives; later context arguments are
 * ignored.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.content.Context;

/** Flags of the app that the server's settings switch, such as "domainLoginEnabled". */
public class PreferenceStore extends VersionedPreferences {
  @SuppressLint("StaticFieldLeak")
  private static PreferenceStore instance;

  public PreferenceStore(Context context) {
    super(context, "settings");
  }

  public static synchronized PreferenceStore getInstance(Context context) {
    if (instance == null) {
      instance = new PreferenceStore(context);
    }
    return instance;
  }

  public void put(String key, boolean value) {
    putBoolean(key, value);
  }
}
