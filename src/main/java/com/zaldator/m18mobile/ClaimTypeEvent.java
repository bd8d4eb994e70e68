/*
 * An immutable EventBus payload. Subscribers compare getKey with the key they opened the lookup
 * under, to tell whether the pick is theirs.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18claimessp.model.ClaimType;

/** A claim type picked in the lookup opened under that key. */
public class ClaimTypeEvent {
  private final String key;
  private final ClaimType claimType;

  public ClaimTypeEvent(String key, ClaimType claimType) {
    this.key = key;
    this.claimType = claimType;
  }

  public String getKey() { return key; }
  public ClaimType getClaimType() { return claimType; }
}
