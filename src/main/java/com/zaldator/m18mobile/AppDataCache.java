package com.zaldator.m18mobile;

import android.content.Context;

import com.zaldator.m18core.bean.M18Info;
import com.zaldator.m18core.bean.User;
import com.zaldator.m18core.bean.UserBusinessEntities;
import com.zaldator.m18core.bean.UserModules;

import java.util.HashMap;
import java.util.Map;

/** Users, their modules and business entities, and server infos, kept by server url and uid. */
public class AppDataCache {
  private static final Map<String, User> users = new HashMap<>();
  private static final Map<String, UserModules> modules = new HashMap<>();
  private static final Map<String, UserBusinessEntities> entities = new HashMap<>();
  private static final Map<String, M18Info> infos = new HashMap<>();

  private static String key(String url, long uid) {
    return url + "#" + uid;
  }

  public static synchronized void cacheUser(User user) {
    users.put(key(user.getUrl(), user.getId()), user);
  }

  public static synchronized void cacheModules(UserModules userModules) {
    modules.put(key(userModules.getUrl(), userModules.getUid()), userModules);
  }

  public static synchronized void cacheEntities(UserBusinessEntities userEntities) {
    entities.put(key(userEntities.getUrl(), userEntities.getUid()), userEntities);
  }

  public static synchronized void cacheM18Info(M18Info info) {
    infos.put(info.getUrl(), info);
  }

  /** The cached user, else the one LoginStore saved when it is that user. */
  public static synchronized User getUser(Context context, String url, long uid) {
    User user = users.get(key(url, uid));
    if (user == null) {
      User saved = LoginStore.getInstance(context).getUser();
      if (url != null && url.equals(saved.getUrl()) && saved.getId() == uid) {
        user = saved;
      }
    }
    return user;
  }

  public static synchronized UserModules getUserModules(String url, long uid) {
    return modules.get(key(url, uid));
  }

  public static synchronized UserBusinessEntities getUserEntities(String url, long uid) {
    return entities.get(key(url, uid));
  }
}
