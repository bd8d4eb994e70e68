/*
 * Immutable triple that ties an Action to one target the user can choose, holding the key sent for
 * it and the text shown.
 */
package com.zaldator.m18workflow.model;

/** A target of an action: the node's key, shown by its name. */
public class ActionDetailItem {
  /**
   * Travels with the target, so a picked item tells which operation it belongs to.
   */
  private final Action action;
  private final String key;
  private final String value;

  public ActionDetailItem(Action action, String key, String value) {
    this.action = action;
    this.key = key;
    this.value = value;
  }

  public Action getAction() {
    return action;
  }

  public String getKey() {
    return key;
  }

  public String getValue() {
    return value;
  }
}
