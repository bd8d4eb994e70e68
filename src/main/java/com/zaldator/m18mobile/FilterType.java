/*
 * Declares the kinds of filter; ALL is the only one defined.
 */
package com.zaldator.m18mobile;

/** Which entries a filter keeps. */
public enum FilterType {
  ALL
}
