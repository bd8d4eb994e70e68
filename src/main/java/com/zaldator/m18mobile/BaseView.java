/*
 * A list screen gives its list panel and tells whether it is being shown as a bottom sheet.
 */
package com.zaldator.m18mobile;

import android.view.View;

/** A list screen that can show as a bottom sheet over its caller. */
public interface BaseView {
  /** The panel that holds the list. */
  View getSelectorView();

  boolean isInBottomView();
}
