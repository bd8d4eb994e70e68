/*
 * Gives a page's module node and its default business entity ids, and for each entity its cached
 * setting and its number of decimal places.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.ModuleNode;
import com.zaldator.m18base.model.erp.ModuleSetting;

import java.util.List;

/** The module a client page belongs to, and its settings by business entity. */
public interface ModuleProvider {
  /** The module setting already loaded for that business entity, or null. */
  ModuleSetting getCachedClient(long beId);

  List<Long> getDefaultBeIds();

  ModuleNode getModuleNode();

  int getDecimalPlaces(long beId);
}
