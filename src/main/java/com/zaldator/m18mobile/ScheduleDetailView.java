/*
 * Receives the outcome of loading a day's events: an error message, events found, or none at all.
 */
package com.zaldator.m18mobile;

/** The schedule day screen: the result of loading the day's events. */
public interface ScheduleDetailView {
  void onLoadError(String message);

  void onLoadSuccess();

  void onLoadEmpty();
}
