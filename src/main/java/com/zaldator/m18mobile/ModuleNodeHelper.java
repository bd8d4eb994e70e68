/*
 * Turns module nodes into setting keys by their codes; the base key is the ERP node's code, and
 * toKey returns what getNodeKey returns.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.ModuleNode;

/** The keys under which the server keeps a module node's settings. */
public class ModuleNodeHelper {
  public static String getBaseKey() {
    return ModuleNode.ERP.getCode();
  }

  public static String getNodeKey(ModuleNode node) {
    return node.getCode();
  }

  public static String toKey(ModuleNode node) {
    return getNodeKey(node);
  }
}
