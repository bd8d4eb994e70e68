/*
 * Each step names the stored version it starts from and the version it leads to, and migrate
 * rewrites the preferences to take them from one to the other.
 */
package com.zaldator.m18mobile;

import androidx.annotation.NonNull;

/** One step of a preference file's upgrade, from one stored version to the next. */
public abstract class PreferenceMigration {
  public final int fromVersion;
  public final int toVersion;

  public PreferenceMigration(int fromVersion, int toVersion) {
    this.fromVersion = fromVersion;
    this.toVersion = toVersion;
  }

  public abstract void migrate(@NonNull BaseSharedPreferences sharedPreferences);
}
