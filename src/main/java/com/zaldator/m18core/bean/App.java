/*
 * Plain holder of three strings with getters and setters. Nothing is checked or derived, so any
 * field may be null.
 */
package com.zaldator.m18core.bean;

/** Another app of the suite, as the server lists it: its code, name and Android package. */
public class App {
  private String appCode;
  private String appDesc;
  private String androidPackage;

  public String getAppCode() { return appCode; }
  public void setAppCode(String appCode) { this.appCode = appCode; }
  public String getAppDesc() { return appDesc; }
  public void setAppDesc(String appDesc) { this.appDesc = appDesc; }
  public String getAndroidPackage() { return androidPackage; }
  public void setAndroidPackage(String androidPackage) { this.androidPackage = androidPackage; }
}
