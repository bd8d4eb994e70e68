/*
 * A subclass names a folder under the app's cache directory and turns a path into a CacheFile.
 * createEntry keys the new entry by its URL.
 */
package com.zaldator.m18mobile;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;

/** A cache of files in one folder of the app's cache directory; each entry is keyed by its URL. */
public abstract class BaseCache {
  protected final File folder;

  public BaseCache(@NonNull Context context, @NonNull String folder) {
    // Only the path is built here; the folder is not created on disk.
    this.folder = new File(context.getCacheDir(), folder);
  }

  public CacheItem createEntry(@NonNull String appUrl, @NonNull String appUri) {
    return new CacheItem(appUrl);
  }

  public abstract CacheFile createCacheFile(String path);
}
