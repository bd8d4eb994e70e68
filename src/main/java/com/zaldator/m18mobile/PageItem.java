/*
 * Each page supplies an int id and a title string, and nothing else is required.
 */
package com.zaldator.m18mobile;

/** A page of a PageListAdapter: its id and title. */
public interface PageItem {
  int getId();

  String getTitle();
}
