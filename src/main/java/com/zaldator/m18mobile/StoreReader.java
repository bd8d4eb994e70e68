/*
 * Reads JSON values from another app package's SharedPreferences file, or from the app's own file
 * when the package names match. Each key is parsed once, and later reads come from a cache until
 * clear empties it.
 */
package com.zaldator.m18mobile;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads one store (AccountStore, M18InfoStore) of the app package packageName, keeping what it
 * read until clear.
 */
class StoreReader {
  private final SharedPreferences preferences;
  private final Map<String, Object> cache = new HashMap<>();

  StoreReader(Context context, String packageName, String storeName) {
    Context packageContext;
    try {
      // An uninstalled package makes createPackageContext throw, which leaves preferences null, so
      // every read returns null.
      packageContext = context.getPackageName().equals(packageName) ? context : context.createPackageContext(packageName, 0);
    } catch (PackageManager.NameNotFoundException e) {
      packageContext = null;
    }
    preferences = packageContext == null ? null
        : packageContext.getSharedPreferences(packageName + "." + storeName, Context.MODE_PRIVATE);
  }

  /** The stored value parsed as type, or null when there is none. */
  synchronized <T> T read(String key, Class<T> type) {
    // A missing value is cached as null too, so a value written later is seen only after clear. A
    // key must always be read with the same type, because cast throws on a mismatch.
    if (!cache.containsKey(key)) {
      String json = preferences == null ? null : preferences.getString(key, null);
      cache.put(key, TextUtils.isEmpty(json) ? null : JSON.parseObject(json, type));
    }
    return type.cast(cache.get(key));
  }

  synchronized void clear() {
    cache.clear();
  }
}
