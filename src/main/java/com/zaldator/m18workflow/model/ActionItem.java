/*
 * Immutable action-sheet entry pairing a label and a drawable with the Action that picking it
 * starts.
 */
package com.zaldator.m18workflow.model;

import androidx.annotation.DrawableRes;

/** One entry of the action sheet. */
public class ActionItem {
  private final String label;
  /**
   * Drawable resource id, checked only by the DrawableRes annotation on the constructor.
   */
  private final int icon;
  private final Action action;

  public ActionItem(String label, @DrawableRes int icon, Action action) {
    this.label = label;
    this.icon = icon;
    this.action = action;
  }

  public String getLabel() {
    return label;
  }

  public int getIcon() {
    return icon;
  }

  public Action getAction() {
    return action;
  }
}
