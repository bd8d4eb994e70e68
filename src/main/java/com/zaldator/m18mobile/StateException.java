/*
 * Unchecked exception for an invalid state, carrying only a message.
 */
package com.zaldator.m18mobile;

public final class StateException extends IllegalStateException {
  private static final long serialVersionUID = 1644750035281290266L;

  public StateException(String message) {
    super(message);
  }
}
