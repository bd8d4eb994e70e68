/*
 * Adds one public layoutStyle value to M18FragmentBase for subclasses to read.
 */
package com.zaldator.m18mobile;

/** A list screen; its layout style is kept for the subclass. */
public abstract class ListFragmentBase extends M18FragmentBase {
  public int layoutStyle;

  public void setLayoutStyle(int layoutStyle) {
    this.layoutStyle = layoutStyle;
  }
}
