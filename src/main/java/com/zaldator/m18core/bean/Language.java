/*
 * Every field is fixed at construction except the check flag.
 */
package com.zaldator.m18core.bean;

import androidx.annotation.StringRes;

/** A language the app can be set to: its name, its locale, its place in the list and whether it is the current one. */
public class Language {
  private final String name;
  private final AppLocale appLocale;
  @StringRes private final int nameRes;
  private final int index;
  /**
   * The only mutable field, so the current language can move between items without building new
   * ones.
   */
  private boolean check;

  public Language(String name, AppLocale appLocale, @StringRes int nameRes, int index, boolean check) {
    this.name = name;
    this.appLocale = appLocale;
    this.nameRes = nameRes;
    this.index = index;
    this.check = check;
  }

  public String getName() { return name; }
  public AppLocale getAppLocale() { return appLocale; }
  public boolean isCheck() { return check; }
  public void setCheck(boolean check) { this.check = check; }
}
