package com.zaldator.m18mobile;

import android.content.ContentValues;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.tencent.wcdb.Cursor;
import com.zaldator.m18core.bean.M18Info;
import com.zaldator.m18core.bean.User;
import com.zaldator.m18core.bean.UserBusinessEntities;
import com.zaldator.m18core.bean.UserModules;
import com.zaldator.m18core.model.MobileModuleSetting;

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
  private static final String BY_USER = "url = ? AND uid = ?";

  private static String key(String url, long uid) {
    return url + "#" + uid;
  }

  /** Replaces the user's row of the table, when the database is open. */
  private static void store(String table, String url, long uid, ContentValues values) {
    CipherDatabaseHelper db = CoreDatabase.getHelper().database();
    if (db == null || url == null) return;
    values.put("url", url);
    values.put("uid", uid);
    db.deleteRows(table, BY_USER, new String[]{url, String.valueOf(uid)});
    db.insertRow(table, null, values);
  }

  /** The user's row of the table as column name to text, or null. */
  private static Map<String, String> load(String table, String url, long uid) {
    CipherDatabaseHelper db = CoreDatabase.getHelper().database();
    if (db == null || url == null) return null;
    QueryParams query = new QueryParams();
    query.setTable(table);
    query.setSelection(BY_USER);
    try (Cursor cursor = db.queryRows(query, null, new String[]{url, String.valueOf(uid)})) {
      if (!cursor.moveToNext()) return null;
      Map<String, String> row = new HashMap<>();
      for (int i = 0; i < cursor.getColumnCount(); i++) {
        row.put(cursor.getColumnName(i), cursor.getString(i));
      }
      return row;
    }
  }

  public static synchronized void cacheUser(User user) {
    users.put(key(user.getUrl(), user.getId()), user);
    ContentValues values = new ContentValues();
    values.put("code", user.getCode());
    values.put("desc", user.getDesc());
    values.put("user_type", user.getUserType());
    values.put("employee_id", user.getEmployeeId());
    values.put("tel_country", user.getTelCountry());
    values.put("tel_area", user.getTelArea());
    values.put("tel", user.getTel());
    values.put("mobile_country", user.getMobileCountry());
    values.put("mobile", user.getMobile());
    values.put("email", user.getEmail());
    store("user", user.getUrl(), user.getId(), values);
  }

  public static synchronized void cacheModules(UserModules userModules) {
    modules.put(key(userModules.getUrl(), userModules.getUid()), userModules);
    ContentValues values = new ContentValues();
    values.put("module_settings", JSON.toJSONString(userModules.getModuleSettings()));
    values.put("modules", userModules.getModules());
    store("user_modules", userModules.getUrl(), userModules.getUid(), values);
  }

  public static synchronized void cacheEntities(UserBusinessEntities userEntities) {
    entities.put(key(userEntities.getUrl(), userEntities.getUid()), userEntities);
    ContentValues values = new ContentValues();
    values.put("business_entities", userEntities.getBusinessEntities());
    store("user_business_entities", userEntities.getUrl(), userEntities.getUid(), values);
  }

  public static synchronized void cacheM18Info(M18Info info) {
    infos.put(info.getUrl(), info);
  }

  public static synchronized User getUser(Context context, String url, long uid) {
    User user = users.get(key(url, uid));
    Map<String, String> row = user == null ? load("user", url, uid) : null;
    if (row != null) {
      user = new User(url, uid);
      user.setCode(row.get("code"));
      user.setDesc(row.get("desc"));
      user.setUserType(row.get("user_type"));
      user.setEmployeeId(Long.parseLong(row.get("employee_id")));
      user.setTelCountry(row.get("tel_country"));
      user.setTelArea(row.get("tel_area"));
      user.setTel(row.get("tel"));
      user.setMobileCountry(row.get("mobile_country"));
      user.setMobile(row.get("mobile"));
      user.setEmail(row.get("email"));
      users.put(key(url, uid), user);
    }
    return user;
  }

  public static synchronized UserModules getUserModules(String url, long uid) {
    UserModules userModules = modules.get(key(url, uid));
    Map<String, String> row = userModules == null ? load("user_modules", url, uid) : null;
    if (row != null) {
      userModules = new UserModules();
      userModules.setUrl(url);
      userModules.setUid(uid);
      userModules.setModuleSettings(JSON.parseArray(row.get("module_settings"), MobileModuleSetting.class));
      userModules.setModules(row.get("modules"));
      modules.put(key(url, uid), userModules);
    }
    return userModules;
  }

  public static synchronized UserBusinessEntities getUserEntities(String url, long uid) {
    UserBusinessEntities userEntities = entities.get(key(url, uid));
    Map<String, String> row = userEntities == null ? load("user_business_entities", url, uid) : null;
    if (row != null) {
      userEntities = new UserBusinessEntities();
      userEntities.setUrl(url);
      userEntities.setUid(uid);
      userEntities.setBusinessEntities(row.get("business_entities"));
      entities.put(key(url, uid), userEntities);
    }
    return userEntities;
  }
}
