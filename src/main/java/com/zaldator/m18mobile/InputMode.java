/*
 * Declares the input modes; Numeric is the only one.
 */
package com.zaldator.m18mobile;

/** How a filter's value is typed. */
public enum InputMode {
  Numeric
}
