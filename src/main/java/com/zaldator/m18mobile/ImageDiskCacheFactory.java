package com.zaldator.m18mobile;

import android.content.Context;

import java.io.File;

public final class ImageDiskCacheFactory extends DiskCacheFactory {

  /**
   * Creates a new factory that creates a disk cache in an app specific directory that is not
   * accessible to other apps on the device with up to a
   * default disk size.
   *
   * @see Context#getCacheDir()
   */
  public ImageDiskCacheFactory(Context context) {
    // 262144000 bytes is 250 MiB (250 * 1024 * 1024).
    this(context, "image_manager_disk_cache", 262144000);
  }

  /**
   * Creates a new factory that creates a disk cache in an app specific directory with the given
   * name that is not accessible to other apps on the device up to the given maximum size in bytes.
   *
   * @param context         A context to use to get the app specific cache directory.
   * @param diskCacheName   The name of the cache directory to use as the parent directory of all
   *                        disk caches created by this factory,
   *                        or {@code null} to use the app cache directory itself.
   * @param diskCacheSize   The maximum size of the cache in bytes.
   * @see #ImageDiskCacheFactory(android.content.Context)
   */
  public ImageDiskCacheFactory(final Context context, final String diskCacheName,
      int diskCacheSize) {
    super(
        new DiskCacheFactory.CacheDirectoryGetter() {
          @Override public File getCacheDirectory() {
            File cacheDirectory = context.getCacheDir();
            // Context.getCacheDir can return null, and that null is passed on as the directory.
            if (cacheDirectory == null) {
              return null;
            }
            // A null name places the cache directly in the app cache directory.
            if (diskCacheName != null) {
              return new File(cacheDirectory, diskCacheName);
            }
            return cacheDirectory;
          }
        },
        diskCacheSize);
  }
}
