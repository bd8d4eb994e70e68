/*
 * Reads two values from a private SharedPreferences file named after the app package plus
 * ".login".
 */
package com.zaldator.m18mobile;

import android.content.Context;
import android.content.SharedPreferences;

/** The login file of earlier app versions, read once by LoginStore's first migration. */
public class LegacyLoginPreferences {
  private final SharedPreferences preferences;

  public LegacyLoginPreferences(Context context) {
    preferences = context.getSharedPreferences(context.getPackageName() + ".login", Context.MODE_PRIVATE);
  }

  public boolean isTermAgreed() {
    // False when the key was never written.
    return preferences.getBoolean("termAgreed", false);
  }

  public String getServerJson() {
    // An empty text when no server was saved.
    return preferences.getString("server", "");
  }
}
