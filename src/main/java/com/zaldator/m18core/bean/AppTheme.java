/*
 * Holds one theme name string with a getter and setter.
 */
package com.zaldator.m18core.bean;

/** The app's theme name; anything but "fashionTheme" is the default theme. */
public class AppTheme {
  private String theme;

  public String getTheme() { return theme; }
  public void setTheme(String theme) { this.theme = theme; }
}
