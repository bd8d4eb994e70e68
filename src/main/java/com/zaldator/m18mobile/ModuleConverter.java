/*
 * Turns the two kinds of module description into menu Modules. A registered node gives the parent,
 * the branch flag, a router path and names in three languages, while a server setting gives
 * visibility, a link into another app and extras. applyNode and applySetting each work on any
 * Module, so either can be laid over a module built from the other.
 */
package com.zaldator.m18mobile;

import android.content.Context;
import android.text.TextUtils;

import com.zaldator.m18base.model.PathType;
import com.zaldator.m18core.model.MobileModuleSetting;
import com.zaldator.m18core.model.Module;

import java.util.HashMap;
import java.util.Locale;

/** Builds menu modules from registered nodes and server settings, and lays one over the other. */
public class ModuleConverter {

  /**
   * A module opened in the app through the node's router path, named from its string resource.
   * It stays hidden until a setting of the server grants it (applySetting).
   */
  public static Module toModule(ModuleConfigNode node, Context context) {
    Module module = new Module();
    module.setModule(node.getModuleCode());
    // Only placeholders start visible, because visibility follows isPlaceholder.
    module.setVisible(node.isPlaceholder());
    applyNode(module, context, node);
    return module;
  }

  /** A module as the server sets it; one opened in another app goes by URL scheme or package. */
  public static Module fromSetting(MobileModuleSetting setting, Context context) {
    Module module = new Module();
    module.setModule(setting.getModule());
    // Until a node fills them in, all three names are the module code itself.
    module.setModuleMessCn(setting.getModule());
    module.setModuleMessZh(setting.getModule());
    module.setModuleMessEn(setting.getModule());
    module.setParentNode(com.zaldator.m18base.model.ModuleNode.ROOT.getCode());
    applySetting(module, context, setting);
    return module;
  }

  public static void applySetting(Module module, Context context, MobileModuleSetting setting) {
    module.setVisible(true);
    if (setting.isOpenInOther()) {
      module.setPathType(PathType.URL_SCHEME);
      module.setAppPackage(setting.getAppPackage());
      module.setPath(setting.getUrlScheme());
    }
    if (setting.getExtras() != null) {
      // The extras are copied, so later edits to the module's map leave the setting's map
      // untouched.
      module.setExtras(new HashMap<>(setting.getExtras()));
    }
  }

  public static void applyNode(Module module, Context context, ModuleConfigNode node) {
    module.setParentNode(node.getParentCode());
    module.setBranch(node.isPlaceholder());
    if (!TextUtils.isEmpty(node.getActivityPath())) {
      module.setPathType(PathType.A_ROUTER);
      module.setPath(node.getActivityPath());
    }
    // A resource of 0 means no name, and the names already on the module are kept.
    if (node.getNameRes() != 0) {
      module.setModuleMessEn(localized(context, node.getNameRes(), Locale.ENGLISH));
      module.setModuleMessCn(localized(context, node.getNameRes(), Locale.SIMPLIFIED_CHINESE));
      module.setModuleMessZh(localized(context, node.getNameRes(), Locale.TRADITIONAL_CHINESE));
    }
  }

  private static String localized(Context context, int resId, Locale locale) {
    // Works on a copy of the configuration, so the context's own locale stays unchanged while one
    // string is read in another.
    android.content.res.Configuration config = new android.content.res.Configuration(context.getResources().getConfiguration());
    config.setLocale(locale);
    return context.createConfigurationContext(config).getString(resId);
  }
}
