/*
 * Answers module permissions by looking up the signed-in account's cached module settings and
 * matching module codes; the three has methods are fixed shortcuts into isGranted.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.ModuleNode;
import com.zaldator.m18core.bean.Account;
import com.zaldator.m18core.bean.UserModules;
import com.zaldator.m18core.model.MobileModuleSetting;

/** Whether the server grants the signed-in user a module: the ERP, picking and WMS parts. */
public class ModuleAccess {
  public static boolean hasErpAccess() {
    return isGranted(ModuleNode.ERP);
  }

  public static boolean hasPickingAccess() {
    return isGranted(ModuleNode.PICKING_LIST);
  }

  public static boolean hasWmsAccess() {
    return isGranted(ModuleNode.WMS_DATA_CAPTURE);
  }

  /** The module is among the user's settings that the last sync brought. */
  public static boolean isGranted(ModuleNode node) {
    // Read on every call, so a change of account or a new sync is seen at once.
    Account account = AppCache.INSTANCE.getAccount();
    UserModules modules = AppDataCache.getUserModules(account.getUrl(), account.getUid());
    if (modules == null || modules.getModuleSettings() == null) {
      return false;
    }
    for (MobileModuleSetting setting : modules.getModuleSettings()) {
      // Codes must match exactly, and a setting with a null module never matches.
      if (node.getCode().equals(setting.getModule())) {
        return true;
      }
    }
    return false;
  }
}
