/*
 * Plain holder of one module's setting from the server, read and written through getters and
 * setters with no checks.
 */
package com.zaldator.m18core.model;

import java.util.Map;

/** The server's setting of one mobile module: whether and how it opens (here or in another app). */
public class MobileModuleSetting {
  private String module;
  /**
   * False until set, as boolean fields default.
   */
  private boolean openInOther;
  private String appCode;
  private String appDesc;
  private String appPackage;
  /**
   * Kept as text; nothing here parses or checks it.
   */
  private String urlScheme;
  /**
   * Null until set; unlike Module, no empty map is created for it.
   */
  private Map<String, String> extras;

  public String getModule() { return module; }
  public void setModule(String module) { this.module = module; }
  public boolean isOpenInOther() { return openInOther; }
  public void setOpenInOther(boolean openInOther) { this.openInOther = openInOther; }
  public String getAppCode() { return appCode; }
  public void setAppCode(String appCode) { this.appCode = appCode; }
  public String getAppDesc() { return appDesc; }
  public void setAppDesc(String appDesc) { this.appDesc = appDesc; }
  public String getAppPackage() { return appPackage; }
  public void setAppPackage(String appPackage) { this.appPackage = appPackage; }
  public String getUrlScheme() { return urlScheme; }
  public void setUrlScheme(String urlScheme) { this.urlScheme = urlScheme; }
  public Map<String, String> getExtras() { return extras; }
  public void setExtras(Map<String, String> extras) { this.extras = extras; }
}
