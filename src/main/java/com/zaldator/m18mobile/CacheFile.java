/*
 * A File with no behaviour of its own; BaseCache subclasses build one from a path in
 * createCacheFile.
 */
package com.zaldator.m18mobile;

import java.io.File;

/** A file that a BaseCache keeps. */
public class CacheFile extends File {
  public CacheFile(String path) {
    super(path);
  }
}
