/*
 * Wraps the extras bundle of the opened notification unchanged; readers take the target ids out of
 * it themselves.
 */
package com.zaldator.m18mobile;

import android.os.Bundle;

/** A notification the user opened, with what it points at (wfId, noticeId or alertId). */
public class NotificationEvent {
  private final Bundle data;

  public NotificationEvent(Bundle data) {
    this.data = data;
  }

  public Bundle getData() {
    return data;
  }
}
