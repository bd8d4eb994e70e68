/*
 * Holds only the key, which BaseCache.createEntry sets to the entry's URL; setKey can change it
 * later.
 */
package com.zaldator.m18mobile;

/** One entry of a BaseCache, found by its key. */
public class CacheItem {
  private String key;

  public CacheItem(String key) {
    this.key = key;
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }
}
