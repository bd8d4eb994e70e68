/*
 * Static helpers around the app language and the account's cached lists. initialize reads the
 * saved AppLocale and pushes it into AppCache and ModuleMessParser. The two build methods turn a
 * list into the record stored for an account, keyed by its server url and uid.
 */
package com.zaldator.m18mobile;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zaldator.m18core.bean.Account;
import com.zaldator.m18core.bean.AppLocale;
import com.zaldator.m18core.bean.BusinessEntity;
import com.zaldator.m18core.bean.User;
import com.zaldator.m18core.bean.UserBusinessEntities;
import com.zaldator.m18core.bean.UserModules;
import com.zaldator.m18core.model.MobileModuleSetting;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class LocaleUtils {

  /** Applies the saved app language at start. */
  public static void initialize() {
    // ContextHolder must already hold a context when this runs.
    Context context = ContextHolder.getInstance().getContext();
    AppLocale locale = AppConfigStore.getInstance(context).getAppLocale();
    AppCache.INSTANCE.updateAppLocale(locale);
    ModuleMessParser.updateLocale(locale.locale());
  }

  /** Whether both stand for the same language and country; one that follows the system stands for the system's. */
  public static boolean isSameLocale(AppLocale a, AppLocale b) {
    Locale x = a.locale();
    Locale y = b.locale();
    // Only language and country are compared, and script and variant are ignored. So zh-Hant-TW
    // and zh-TW match, while zh-TW and zh-HK do not.
    return x.getLanguage().equals(y.getLanguage()) && x.getCountry().equals(y.getCountry());
  }

  /** The session user's business entities, as synced with the user; none without a user. */
  public static List<BusinessEntity> getBusinessEntities(User user) {
    // The user is only checked for null; the list itself comes from AppCache, not from the user.
    return user == null ? Collections.emptyList() : AppCache.INSTANCE.getBusinessEntities();
  }

  /** The entities as the account's record: its url and uid with the list as JSON. */
  public static UserBusinessEntities buildUserEntities(Account account, List<BusinessEntity> entities) {
    UserBusinessEntities record = new UserBusinessEntities();
    record.setUrl(account.getUrl());
    record.setUid(account.getUid());
    record.setBusinessEntities(JSON.toJSONString(entities));
    return record;
  }

  /** The module settings as the account's record: its url and uid with the list as JSON. */
  public static UserModules buildUserModules(Account account, List<MobileModuleSetting> settings) {
    UserModules record = new UserModules();
    record.setUrl(account.getUrl());
    record.setUid(account.getUid());
    record.setModuleSettings(settings);
    // The list is kept both as objects and as its JSON text.
    record.setModules(JSON.toJSONString(settings));
    return record;
  }
}
