/*
 * Plain holder keyed by server url and uid. Nothing keeps moduleSettings and modules in step, so
 * code that changes one must update the other.
 */
package com.zaldator.m18core.bean;

import com.zaldator.m18core.model.MobileModuleSetting;

import java.util.List;

/** The modules a user may use on a server: their settings, and the same as JSON in modules. */
public class UserModules {
  private String url;
  private long uid;
  /**
   * Null until set. The setter stores the list it is given, so later changes to that list show
   * here.
   */
  private List<MobileModuleSetting> moduleSettings;
  private String modules;

  public String getUrl() { return url; }
  public void setUrl(String url) { this.url = url; }
  public long getUid() { return uid; }
  public void setUid(long uid) { this.uid = uid; }
  public List<MobileModuleSetting> getModuleSettings() { return moduleSettings; }
  public void setModuleSettings(List<MobileModuleSetting> moduleSettings) { this.moduleSettings = moduleSettings; }
  public String getModules() { return modules; }
  public void setModules(String modules) { this.modules = modules; }
}
