/*
 * Declares the list of languages to choose from and the action taken when the user picks one.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18core.bean.Language;

import java.util.List;

/** The language screen's presenter: the languages to choose from and what a choice does. */
public interface LanguageContract extends BaseView2 {
  void onLanguageSelected(Language language);

  List<Language> getLanguages();
}
