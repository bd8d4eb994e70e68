/*
 * Reads the cached server info, modules and business entities of an app package through a
 * StoreReader over that package's store named M18InfoStore.NAME. Each read is keyed by a fixed
 * name and converted to its bean class. clear empties the whole store.
 */
package com.zaldator.m18mobile;

import android.content.Context;

import com.zaldator.m18core.bean.M18Info;
import com.zaldator.m18core.bean.UserBusinessEntities;
import com.zaldator.m18core.bean.UserModules;

/** The server info and user data that the app package packageName saved in its M18InfoStore. */
public class CacheDataProvider {
  private final StoreReader reader;

  public CacheDataProvider(Context context) {
    // Defaults to this app's own package.
    this(context, context.getPackageName());
  }

  public CacheDataProvider(Context context, String packageName) {
    // Other packages can be read by naming them in the two-argument constructor.
    reader = new StoreReader(context, packageName, M18InfoStore.NAME);
  }

  public UserModules readUserModules() {
    return reader.read("userModules", UserModules.class);
  }

  public M18Info readM18Info() {
    return reader.read("m18Info", M18Info.class);
  }

  public UserBusinessEntities readBusinessEntities() {
    return reader.read("userBusinessEntities", UserBusinessEntities.class);
  }

  public void clear() {
    reader.clear();
  }
}
