/*
 * Saves the theme, locale, modules and business entities as fastjson text under constant keys, and
 * reads theme and locale back, giving fresh defaults when nothing was saved.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zaldator.m18core.bean.AppLocale;
import com.zaldator.m18core.bean.AppTheme;
import com.zaldator.m18core.bean.UserBusinessEntities;
import com.zaldator.m18core.bean.UserModules;

/** The app's settings: theme and language, and the last user's modules and business entities. */
public class AppConfigStore extends VersionedPreferences {
  @SuppressLint("StaticFieldLeak")
  private static AppConfigStore instance;

  public AppConfigStore(Context context) {
    super(context, "m18core");
  }

  /**
   * One shared instance: the context of the first call is kept and later callers' contexts are
   * ignored.
   */
  public static synchronized AppConfigStore getInstance(Context context) {
    if (instance == null) {
      instance = new AppConfigStore(context);
    }
    return instance;
  }

  public AppTheme getAppTheme() {
    String json = getString("theme", "");
    // An empty string is the default for a missing key, so a fresh AppTheme is returned and
    // nothing is stored until saveTheme.
    return json.isEmpty() ? new AppTheme() : JSON.parseObject(json, AppTheme.class);
  }

  public void saveTheme(AppTheme theme) {
    putString("theme", JSON.toJSONString(theme));
  }

  public AppLocale getAppLocale() {
    String json = getString("locale", "");
    return json.isEmpty() ? new AppLocale() : JSON.parseObject(json, AppLocale.class);
  }

  public void saveLocale(AppLocale locale) {
    putString("locale", JSON.toJSONString(locale));
  }

  public void saveModules(UserModules modules) {
    // Replaces the whole saved value.
    putString("modules", JSON.toJSONString(modules));
  }

  public void saveBusinessEntities(UserBusinessEntities entities) {
    putString("businessEntities", JSON.toJSONString(entities));
  }
}
