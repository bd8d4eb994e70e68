/*
 * Tab counts as text ready to display, with calls to load and clear them.
 */
package com.zaldator.m18mobile;

/** The counts on the announcement and alert tabs: unread items, empty text for none. */
public interface AnnouncementPresenterBase {
  String getCount();

  String getAlertCount();

  void loadAnnouncements();

  void clearAnnouncements();
}
