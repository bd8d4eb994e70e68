/*
 * Accessors for a width and height held as doubles, plus a settable unit.
 */
package com.zaldator.m18mobile;

public interface SizeHolder {

  double getWidth();
  void setWidth(double width);
  double getHeight();
  void setHeight(double height);
  void setUnit(String unit);
}
