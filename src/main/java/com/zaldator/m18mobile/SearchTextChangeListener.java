/*
 * Receives the search text whenever it changes.
 */
package com.zaldator.m18mobile;

/** The text of a SearchView changed. */
public interface SearchTextChangeListener {
  void onTextChange(String text);
}
