/*
 * Describes one menu entry: its key, whether this app supports it and why not, how it is reached
 * (path type, package and path), its names in three languages, its place in the tree and its
 * order. The fields start with usable defaults, so a fresh Module is a visible, supported entry
 * reached through A_ROUTER, with no branch flag.
 */
package com.zaldator.m18core.model;

import com.zaldator.m18base.model.PathType;

import java.util.HashMap;
import java.util.Map;

/** One entry of the module menu tree, filed under parentNode. */
public class Module {
  /**
   * The module key; HomeFragment looks up the entry's ModuleConfigNode by this value.
   */
  private String module;
  private boolean appSupported = true;
  /**
   * Null until set. Its setter does not touch appSupported, so the two must be set together.
   */
  private String appUnsupportedReason;
  private PathType pathType = PathType.A_ROUTER;
  private String appPackage;
  private String path;
  private String moduleMessCn;
  private String moduleMessZh;
  private String moduleMessEn;
  private String parentNode;
  private boolean visible = true;
  private boolean branch;
  /**
   * Starts as an empty map, so reading extras without calling the setter never gives null.
   * setExtras can still store null.
   */
  private Map<String, String> extras = new HashMap<>();
  /**
   * 0 by default, so entries left unset share that value.
   */
  private int order;

  public String getModule() { return module; }
  public void setModule(String module) { this.module = module; }
  public boolean isAppSupported() { return appSupported; }
  public void setAppSupported(boolean appSupported) { this.appSupported = appSupported; }
  public String getAppUnsupportedReason() { return appUnsupportedReason; }
  public void setAppUnsupportedReason(String appUnsupportedReason) { this.appUnsupportedReason = appUnsupportedReason; }
  public PathType getPathType() { return pathType; }
  public void setPathType(PathType pathType) { this.pathType = pathType; }
  public String getAppPackage() { return appPackage; }
  public void setAppPackage(String appPackage) { this.appPackage = appPackage; }
  public String getPath() { return path; }
  public void setPath(String path) { this.path = path; }
  public String getModuleMessCn() { return moduleMessCn; }
  public void setModuleMessCn(String moduleMessCn) { this.moduleMessCn = moduleMessCn; }
  public String getModuleMessZh() { return moduleMessZh; }
  public void setModuleMessZh(String moduleMessZh) { this.moduleMessZh = moduleMessZh; }
  public String getModuleMessEn() { return moduleMessEn; }
  public void setModuleMessEn(String moduleMessEn) { this.moduleMessEn = moduleMessEn; }
  public String getParentNode() { return parentNode; }
  public void setParentNode(String parentNode) { this.parentNode = parentNode; }
  public boolean isVisible() { return visible; }
  public void setVisible(boolean visible) { this.visible = visible; }
  public boolean isBranch() { return branch; }
  public void setBranch(boolean branch) { this.branch = branch; }
  public Map<String, String> getExtras() { return extras; }
  public void setExtras(Map<String, String> extras) { this.extras = extras; }
  public int getOrder() { return order; }
  public void setOrder(int order) { this.order = order; }
}
