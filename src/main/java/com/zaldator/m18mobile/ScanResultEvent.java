/*
 * Immutable pair of a scanned code and the requesting screen's id, both set once in the
 * constructor.
 */
package com.zaldator.m18mobile;

/** A scanned code, with the id of the screen that asked for the scan. */
public class ScanResultEvent {
  private final String result;
  private final int id;

  public ScanResultEvent(String result, int id) {
    this.result = result;
    this.id = id;
  }

  public String getResult() {
    return result;
  }

  public int getId() {
    return id;
  }
}
