/*
 * Caches users, their modules and their business entities under a url-and-uid key, first in static
 * maps and then, once the core database is open, in its tables. Each getter looks in memory first,
 * then asks the database and keeps a found row in memory. Every method takes the class lock, so
 * database reads and writes run while other callers wait. Before the database opens, everything is
 * kept in memory alone.
 */
package com.zaldator.m18mobile;

import android.content.Context;

import com.zaldator.m18core.bean.M18Info;
import com.zaldator.m18core.bean.User;
import com.zaldator.m18core.bean.UserBusinessEntities;
import com.zaldator.m18core.bean.UserModules;

import java.util.HashMap;
import java.util.Map;

/**
 * Users, their modules and business entities, kept by server url and uid in memory and in the
 * core database, which outlives the process; server infos by url, in memory.
 */
public class AppDataCache {
  private static final Map<String, User> users = new HashMap<>();
  private static final Map<String, UserModules> modules = new HashMap<>();
  private static final Map<String, UserBusinessEntities> entities = new HashMap<>();
  private static final Map<String, M18Info> infos = new HashMap<>();

  private static String key(String url, long uid) {
    return url + "#" + uid;
  }

  /** The open core database, or null before it is open. */
  private static M18CoreDatabase database() {
    return CoreDatabase.getHelper().database();
  }

  public static synchronized void cacheUser(User user) {
    users.put(key(user.getUrl(), user.getId()), user);
    M18CoreDatabase db = database();
    // A null url stays in memory only and is never written to the database.
    if (db != null && user.getUrl() != null) db.userDao().insertUser(user);
  }

  public static synchronized void cacheModules(UserModules userModules) {
    modules.put(key(userModules.getUrl(), userModules.getUid()), userModules);
    M18CoreDatabase db = database();
    if (db != null && userModules.getUrl() != null) db.userModulesDao().insert(userModules);
  }

  public static synchronized void cacheEntities(UserBusinessEntities userEntities) {
    entities.put(key(userEntities.getUrl(), userEntities.getUid()), userEntities);
    M18CoreDatabase db = database();
    if (db != null && userEntities.getUrl() != null) db.userBusinessEntitiesDao().insert(userEntities);
  }

  public static synchronized void cacheM18Info(M18Info info) {
    // Memory only, keyed by url alone; a second info for the same url replaces the first.
    infos.put(info.getUrl(), info);
  }

  public static synchronized User getUser(Context context, String url, long uid) {
    User user = users.get(key(url, uid));
    M18CoreDatabase db = database();
    // A miss in both leaves no mark, so the next call asks the database again.
    if (user == null && db != null && (user = db.userDao().findUser(url, uid)) != null) {
      users.put(key(url, uid), user);
    }
    return user;
  }

  public static synchronized UserModules getUserModules(String url, long uid) {
    UserModules userModules = modules.get(key(url, uid));
    M18CoreDatabase db = database();
    if (userModules == null && db != null && (userModules = db.userModulesDao().findModules(url, uid)) != null) {
      modules.put(key(url, uid), userModules);
    }
    return userModules;
  }

  public static synchronized UserBusinessEntities getUserEntities(String url, long uid) {
    UserBusinessEntities userEntities = entities.get(key(url, uid));
    M18CoreDatabase db = database();
    if (userEntities == null && db != null && (userEntities = db.userBusinessEntitiesDao().find(url, uid)) != null) {
      entities.put(key(url, uid), userEntities);
    }
    return userEntities;
  }
}
