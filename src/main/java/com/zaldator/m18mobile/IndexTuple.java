/*
 * A plain mutable holder of five int indices, each 0 until it is set.
 */
package com.zaldator.m18mobile;

/** Up to five indices, in order; ViewUtils.matchesIndices compares the leading ones. */
public class IndexTuple {
  public int first;
  public int second;
  public int third;
  public int fourth;
  public int fifth;
}
