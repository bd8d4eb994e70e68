/*
 * Treats longitude as x and latitude as y, nudges the polar radius and angle by small sine and
 * cosine terms, then adds a fixed offset to each axis.
 */
package com.zaldator.m18mobile;

/** Turns a GCJ-02 coordinate (the one Chinese maps show) into Baidu's BD-09. */
public class CoordinateConverter {
  private static final double X_PI = Math.PI * 3000.0 / 180.0;

  /** {latitude, longitude} in BD-09. */
  public static double[] convert(double lat, double lng) {
    double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
    double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
    // Returned latitude first, in the same order as the parameters.
    return new double[] {z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
  }
}
