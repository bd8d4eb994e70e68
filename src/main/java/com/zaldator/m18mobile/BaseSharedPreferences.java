/*
 * Wraps one private SharedPreferences file, storing every value as a string and parsing ints and
 * booleans back out on read. The file is named after the package, followed by "." and the given
 * name when there is one. A reserved "version" key, which putString refuses, records the schema
 * version. upgrade walks that version from the stored value to the subclass's target by running
 * the PreferenceMigration steps from getUpgrades.
 */
package com.zaldator.m18mobile;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseSharedPreferences {

  public Context context;
  public SharedPreferences preferences;

  public BaseSharedPreferences(Context context, String name){
    // The application context is kept when available, so this object does not hold on to a
    // shorter-lived context such as an activity.
    if(context.getApplicationContext() != null) {
      this.context = context.getApplicationContext();
    } else {
      this.context = context;
    }

    String key;
    if (TextUtils.isEmpty(name)) {
      key = this.context.getPackageName();
    } else {
      key = this.context.getPackageName() + "." + name;
    }
    this.preferences = this.context.getSharedPreferences(key, Context.MODE_PRIVATE);
  }

  public Map<String, String> getAll() {
    Map<String, String> map = new HashMap<>();
    // Every stored value is turned into text and passed through KeyEncoder.decode, so a non-string
    // value becomes its toString text.
    for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
      map.put(entry.getKey(), KeyEncoder.decode(String.valueOf(entry.getValue())));
    }
    return map;
  }

  public boolean getBoolean(@NonNull String key, boolean defaultValue) {
    String boolStr = getString(key, "");
    // Missing or empty text gives the default. Any other text except "true" (ignoring case) gives
    // false, because parseBoolean never throws.
    if (TextUtils.isEmpty(boolStr)) {
      return defaultValue;
    } else {
      try {
        return Boolean.parseBoolean(boolStr);
      } catch (NumberFormatException e) {
        return defaultValue;
      }
    }
  }

  public synchronized int getInt(@NonNull String key, int defaultValue) {
    String intStr = getString(key, "");
    if (TextUtils.isEmpty(intStr)) {
      return defaultValue;
    } else {
      // Text that is not a whole number, such as "abc" or "1.5", falls back to the default.
      try {
        final Integer value = Integer.parseInt(intStr);
        return value;
      } catch (NumberFormatException e) {
        return defaultValue;
      }
    }
  }

  public synchronized String getString(@NonNull String key, String defaultValue) {
    return preferences.getString(key, defaultValue);
  }

  public int getVersion() {
    return getInt("version", 0);
  }

  public void putInt(@NonNull String key, int value) {
    putString(key, String.valueOf(value));
  }

  public void putString(@NonNull String key, String value) {
    // The key "version" is reserved for upgrade. setVersion writes it through saveString, which
    // skips this check.
    if (key.equals("version")) {
      throw new RuntimeException("Error Key Name, version is used in BaseSharedPreferences.");
    }
    saveString(key, value);
  }

  public void putBoolean(@NonNull String key, boolean value) {
    putString(key, String.valueOf(value));
  }

  public void putAll(@NonNull Map<String, String> map) {
    // All entries go into one editor and are applied together, with no key check.
    SharedPreferences.Editor editor = preferences.edit();
    for (Map.Entry<String, String> entry : map.entrySet()) {
      editor.putString(entry.getKey(), entry.getValue());
    }
    editor.apply();
  }

  public void saveString(@NonNull String key, String value) {
    // apply updates the in-memory values at once and writes to disk in the background, so a
    // following get already sees the new value.
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(key, value);
    editor.apply();
  }

  public void remove(@NonNull String key) {
    SharedPreferences.Editor editor = preferences.edit();
    editor.remove(key);
    editor.apply();
  }

  public void setVersion(int version) {
    saveString("version", String.valueOf(version));
  }

  // Applies the matching upgrade for each stored version until the target version is reached;
  // versions without an upgrade are skipped one step at a time.
  public void upgrade() {
    // The stored version: subclasses override getVersion with the version they expect.
    int version = getInt("version", 0);
    int targetVersion = getTargetVersion();
    PreferenceMigration[] upgrades = getUpgrades();
    // With no upgrades array, the stored version is left as it is, even when it is below the
    // target.
    if (upgrades != null) {
      // Example: stored 1, target 4, upgrades {1 to 3}. The 1-to-3 step runs and 3 is saved. No
      // step starts at 3, so 4 is saved and the loop ends.
      while (version < targetVersion) {
        boolean flag = false;
        for (PreferenceMigration upgrade : upgrades) {
          if (upgrade.fromVersion == version) {
            upgrade.migrate(this);
            version = upgrade.toVersion;
            // The version is saved after each step, so a run that stops partway resumes from the
            // last finished step.
            setVersion(version);
            flag = true;
            break;
          }
        }
        if (!flag) {
          setVersion(++version);
        }
      }
    }
  }

  /**
   * Version that upgrade stops at.
   */
  public abstract int getTargetVersion();

  /**
   * Migration steps, each keyed by the version it starts from.
   */
  public abstract PreferenceMigration[] getUpgrades();

}
