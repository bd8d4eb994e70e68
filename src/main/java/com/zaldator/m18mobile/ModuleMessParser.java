/*
 * Keeps module names in the app locale: the locale is read and set through LocaleManager, mapped
 * to one of three language keys, and used to pick a name out of a JSON object of names.
 */
package com.zaldator.m18mobile;

import java.util.Locale;

/** The language that module texts are shown in: the app locale held by LocaleManager. */
public class ModuleMessParser {
  public static void updateLocale(Locale locale) {
    LocaleManager.setLocale(locale);
  }

  public static Locale getCurrentLocale() {
    return LocaleManager.getLocale();
  }

  /** "zh-CN", "zh-TW" or "en". */
  public static String currentLanguage() {
    Locale locale = getCurrentLocale();
    if ("zh".equals(locale.getLanguage())) {
      // Example: zh_HK gives "zh-TW", while zh_SG or plain zh gives "zh-CN"; any other language
      // gives "en".
      return "TW".equals(locale.getCountry()) || "HK".equals(locale.getCountry()) ? "zh-TW" : "zh-CN";
    }
    return "en";
  }

  /**
   * A module's name from its names by language, {"en": .., "zh-CN": .., "zh-TW": ..}: the current
   * language's, else the English one; text that is no such object is the name itself.
   */
  public static String parse(String mess) {
    if (mess == null || !mess.trim().startsWith("{")) {
      return mess == null ? "" : mess;
    }
    com.alibaba.fastjson.JSONObject names = com.alibaba.fastjson.JSON.parseObject(mess);
    String name = names.getString(currentLanguage());
    // With neither key present the result is null.
    return name != null ? name : names.getString("en");
  }
}
