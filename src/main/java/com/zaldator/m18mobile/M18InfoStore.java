/*
 * Keeps the server info, the user's modules and the user's business entities as fastjson strings
 * in the preferences named m18info, one fixed key each. Every save replaces the whole earlier
 * value under its key, and readers must use the same keys to parse them back.
 */
package com.zaldator.m18mobile;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zaldator.m18core.bean.M18Info;
import com.zaldator.m18core.bean.UserBusinessEntities;
import com.zaldator.m18core.bean.UserModules;

/** The server info and user data that the app's other packages read (CacheDataProvider). */
public class M18InfoStore extends VersionedPreferences {
  public static final String NAME = "m18info";

  public M18InfoStore(Context context) {
    super(context, NAME);
  }

  public void saveInfo(M18Info info) {
    putString("m18Info", JSON.toJSONString(info));
  }

  public void saveUserModules(UserModules modules) {
    putString("userModules", JSON.toJSONString(modules));
  }

  public void saveUserBusinessEntities(UserBusinessEntities entities) {
    putString("userBusinessEntities", JSON.toJSONString(entities));
  }
}
