/*
 * Creates a PlotPoint from x and y float coordinates.
 */
package com.zaldator.m18mobile;

public interface PointFactory {
  PlotPoint createPoint(float x, float y);
}
