/*
 * Lets a state layout style a state page's image, title and content text, then take its root View
 * to display.
 */
package com.zaldator.m18mobile;

import android.view.View;

/** A state page (empty, error, ...) that a state layout shows in place of its content. */
public interface StateLayoutView {
  void setImageResId(int id);

  void setTitleSize(int sp);

  void setTitleColor(int color);

  void setContentSize(int sp);

  void setContentColor(int color);

  void setTitle(String title);

  View getView();
}
