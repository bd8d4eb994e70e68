/*
 * Key that pairs an object with KeyOptions: equality compares key by identity and options by
 * equals, and the hash adds key's hash to options.identity's hash.
 */
package com.zaldator.m18mobile;

public final class RequestKey {
  public final Object key;
  public final KeyOptions options;
  /**
   * Volatile, so a change made by one thread is seen by the others.
   */
  public volatile boolean valid = true;

  public RequestKey(Object key, KeyOptions options) {
    this.key = key;
    this.options = options;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof RequestKey) {
      RequestKey other = (RequestKey) o;
      return key == other.key && options.equals(other.options);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return key.hashCode() + options.identity.hashCode();
  }
}
