package com.zaldator.m18mobile;

import com.zaldator.m18base.model.ModuleNode;

/** Whether the signed-in user's modules grant the ERP, picking and WMS parts. */
public class ModuleAccess {
  public static boolean hasErpAccess() {
    return SessionHelper.findModule(ModuleNode.ERP) != null;
  }

  public static boolean hasPickingAccess() {
    return SessionHelper.findModule(ModuleNode.PICKING_LIST) != null;
  }

  public static boolean hasWmsAccess() {
    return SessionHelper.findModule(ModuleNode.WMS_DATA_CAPTURE) != null;
  }
}
