/*
 * Holds the chosen items exactly as passed in; the list is stored, not copied, and may be null.
 */
package com.zaldator.m18mobile;

import java.util.List;

/** The items chosen in a MultiSelectRequest's choice. */
public class MultiSelectResult<T> {
  private final List<T> selectedItems;

  public MultiSelectResult(List<T> selectedItems) {
    this.selectedItems = selectedItems;
  }

  public List<T> getSelectedItems() { return selectedItems; }
}
