package com.zaldator.m18mobile;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;

/**
 * Loads {@link File} models as {@link InputStream} data by handing them to a
 * loader for {@link Uri}s.
 */
public class FileLoader extends BaseUrlLoader<InputStream> {

  /**
   * Factory for {@link FileLoader}s.
   */
  public static class Factory implements ResourceLoaderFactory<File, InputStream> {

    @Override
    public UrlModelLoader<File, InputStream> createLoader(Context context, ModelLoaderFactoryRegistry registry) {
      // Each loader built here hands File models to the registry's Uri to InputStream loader, so
      // File support follows whatever is registered for Uri.
      return new FileLoader(registry.build(Uri.class, InputStream.class));
    }

    /**
     * No state is held, so there is nothing to release.
     */
    @Override
    public void teardown() {
      // Do nothing.
    }
  }

  /**
   * Creates a FileLoader that wraps a loader for {@link Uri}s.
   *
   * @param urlLoader the loader that loads data for {@link Uri}s
   */
  public FileLoader(UrlModelLoader<Uri, InputStream> urlLoader) {
    super(urlLoader);
  }
}
