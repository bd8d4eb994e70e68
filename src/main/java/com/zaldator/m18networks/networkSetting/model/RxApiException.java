/*
 * Carries a failed server call as a checked exception, keeping the numeric status beside the
 * message that Exception already holds.
 */
package com.zaldator.m18networks.networkSetting.model;

/** A call the server answered with an error: its HTTP status and its message. */
public class RxApiException extends Exception {
  private final int code;

  public RxApiException(int code, String message) {
    super(message);
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
