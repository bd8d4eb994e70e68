/*
 * Reads settings kept per device: the stored default-template JSON, and a key that names the
 * signed-in user's own stores.
 */
package com.zaldator.m18mobile;

import android.content.Context;

import com.zaldator.m18core.bean.User;

/**
 * The default template chosen per customer, kept on the device as JSON:
 * {module: [{cusId, templateId, templateCode, templateDesc}]}.
 */
public class SettingStore {
  private static final String NAME = "m18erptrdg_templates";

  public static String getDefaultTemplates(Context context) {
    // With nothing stored yet the result is "{}", an empty JSON object, so callers can parse it
    // without a null check.
    return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString("defaultTemplates", "{}");
  }

  /** The signed-in user's name for per-user stores: the user's id on its server, file-safe. */
  public static String getUserKey(Context context) {
    User user = LoginStore.getInstance(context).getUser();
    // The url and the id are joined with "#" before encoding, so the same id on two servers gives
    // two different keys.
    return KeyEncoder.encode(user.getUrl() + "#" + user.getId());
  }
}
