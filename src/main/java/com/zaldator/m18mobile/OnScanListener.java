/*
 * Has one callback with no arguments, so a lambda can serve as the listener.
 */
package com.zaldator.m18mobile;

/** The scan icon of a SearchView was tapped. */
public interface OnScanListener {
  void onScan();
}
