package com.zaldator.m18mobile;

/** A point on a plot, made by PointFactory. */
public interface PlotPoint {
}
