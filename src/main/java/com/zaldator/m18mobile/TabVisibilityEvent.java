/*
 * Carries one flag, fixed at construction and read by isEnabled, that tells subscribers to show or
 * hide the tab.
 */
package com.zaldator.m18mobile;

/** Posted when the announcement tab is to be shown (enabled) or hidden, with the counts reloaded. */
public class TabVisibilityEvent {
  private final boolean enabled;

  public TabVisibilityEvent(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isEnabled() {
    return enabled;
  }
}
