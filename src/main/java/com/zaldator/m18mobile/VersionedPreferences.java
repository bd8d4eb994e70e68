/*
 * Adapts BaseSharedPreferences' upgrade hooks: getTargetVersion returns getVersion and getUpgrades
 * returns getMigrations, so a subclass overrides only those two.
 */
package com.zaldator.m18mobile;

import android.content.Context;

/**
 * A preference file whose subclass names its current version (getVersion) and the migrations
 * that lead there; load runs those not run yet.
 */
public abstract class VersionedPreferences extends BaseSharedPreferences {

  public VersionedPreferences(Context context, String name) {
    super(context, name);
  }

  public void load() {
    upgrade();
  }

  /**
   * Defaults to an empty array, for subclasses that need no migrations.
   */
  public PreferenceMigration[] getMigrations() {
    return new PreferenceMigration[0];
  }

  @Override
  public int getTargetVersion() {
    return getVersion();
  }

  @Override
  public PreferenceMigration[] getUpgrades() {
    return getMigrations();
  }
}
