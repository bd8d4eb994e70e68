package com.zaldator.m18mobile;

import android.content.Context;

/**
 * The default template chosen per customer, kept on the device as JSON:
 * {module: [{cusId, templateId, templateCode, templateDesc}]}.
 */
public class SettingStore {
  private static final String NAME = "m18erptrdg_templates";

  public static String getDefaultTemplates(Context context) {
    return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString("defaultTemplates", "{}");
  }
}
