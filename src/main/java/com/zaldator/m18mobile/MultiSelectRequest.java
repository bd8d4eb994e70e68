/*
 * Carries a choice's title, which is fixed at construction, and the items already chosen; these
 * stay null until setSelectedItems is called and may be of any type.
 */
package com.zaldator.m18mobile;

import java.util.List;

/** A titled choice of several items, with those already chosen. */
public class MultiSelectRequest {
  private final String title;
  private List<?> selectedItems;

  public MultiSelectRequest(String title) {
    this.title = title;
  }

  public String getTitle() { return title; }
  public List<?> getSelectedItems() { return selectedItems; }
  public void setSelectedItems(List<?> selectedItems) { this.selectedItems = selectedItems; }
}
