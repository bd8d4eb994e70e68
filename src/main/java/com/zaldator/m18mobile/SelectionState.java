/*
 * Holds three independent flags, expanded, editable and checked, all false after construction. The
 * fields are public, so they can be set directly as well as through the setters, which check
 * nothing.
 */
package com.zaldator.m18mobile;

public class SelectionState {

  public boolean expanded;

  public boolean editable;

  public boolean checked;

  /**
   * Default constructor for this class.
   */
  public SelectionState() {
  }

  public boolean isExpanded() {
    return expanded;
  }

  public boolean isEditable() {
    return editable;
  }

  public boolean isChecked() {
    return checked;
  }

  public void setExpanded(boolean expanded) {
    this.expanded = expanded;
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
  }
}
