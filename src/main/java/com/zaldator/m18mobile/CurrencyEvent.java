/*
 * An immutable EventBus payload; the key tells subscribers which open currency lookup the pick
 * belongs to.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18claimessp.model.Currency;

/** A currency picked in the lookup opened under that key. */
public class CurrencyEvent {
  private final String key;
  private final Currency currency;

  public CurrencyEvent(String key, Currency currency) {
    this.key = key;
    this.currency = currency;
  }

  public String getKey() { return key; }
  public Currency getCurrency() { return currency; }
}
