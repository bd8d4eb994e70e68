/*
 * Asks ModuleAccess whether the DMS module node is granted to the user.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.ModuleNode;

public class DmsModuleChecker {
  /** DMS is enabled when the user's modules hold it. */
  public static boolean isEnabled() {
    return ModuleAccess.isGranted(ModuleNode.DMS);
  }
}
