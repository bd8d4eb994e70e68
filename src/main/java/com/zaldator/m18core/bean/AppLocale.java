/*
 * Holds a language and country pair and turns it into a java.util.Locale.
 */
package com.zaldator.m18core.bean;

import android.text.TextUtils;

import java.util.Locale;

/** The app language; with no language set it follows the system. */
public class AppLocale {
  private String language;
  private String country;

  public AppLocale() {
  }

  public AppLocale(Locale locale) {
    this.language = locale.getLanguage();
    this.country = locale.getCountry();
  }

  public String getLanguage() { return language; }
  public void setLanguage(String language) { this.language = language; }
  public String getCountry() { return country; }
  public void setCountry(String country) { this.country = country; }

  public boolean followsSystem() {
    return TextUtils.isEmpty(language);
  }

  public Locale locale() {
    // A null or empty language gives the system default. Otherwise a null country becomes "", so
    // ("en", null) gives en and ("zh", "TW") gives zh_TW.
    return followsSystem() ? Locale.getDefault() : new Locale(language, country == null ? "" : country);
  }
}
