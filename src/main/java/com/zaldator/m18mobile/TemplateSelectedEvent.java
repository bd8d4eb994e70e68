/*
 * Pairs the chosen template with a key, so a subscriber can tell which lookup the result answers;
 * both are fixed at construction.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.searchbean.single.Template;

/** The template picked in a template lookup. */
public class TemplateSelectedEvent {
  private final String key;
  private final Template result;

  public TemplateSelectedEvent(String key, Template result) {
    this.key = key;
    this.result = result;
  }

  public String getKey() {
    return key;
  }

  public Template getResult() {
    return result;
  }
}
