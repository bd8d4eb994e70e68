/*
 * Carries only which kind of order field changed, currency or amount, fixed at creation.
 */
package com.zaldator.m18mobile;

/** A field of an order whose change moves its amounts. */
public class FieldChangeEvent {
  public enum Type { CURRENCY, AMOUNT }

  private final Type type;

  public FieldChangeEvent(Type type) {
    this.type = type;
  }

  public Type getType() {
    return type;
  }
}
