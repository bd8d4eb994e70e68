/*
 * The RxApiException raised for multi-factor login replies; it passes the server's code and
 * message unchanged to its parent.
 */
package com.zaldator.m18networks.networkSetting.model;

/** The server wants a multi-factor code with the login, or the one sent was wrong. */
public class MfaApiException extends RxApiException {
  public MfaApiException(int code, String message) {
    super(code, message);
  }
}
