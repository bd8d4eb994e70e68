/*
 * Takes in the module settings that an access check returns and reports the id of the module they
 * belong to.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.erp.ModuleSetting;

import java.util.List;

/** The module settings that the access check found, and the module they give. */
public interface ModuleSettingService {
  long getModuleId();

  void setModuleSettings(List<ModuleSetting> settings);
}
