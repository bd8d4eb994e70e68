/*
 * The single entry point for image requests; it returns Glide's RequestManager for the context and
 * cannot be instantiated.
 */
package com.zaldator.m18mobile;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/** The app's image loading: Glide's requests, bound to the context's lifecycle. */
public final class ImageLoading {
  private ImageLoading() {
  }

  public static RequestManager with(Context context) {
    return Glide.with(context);
  }
}
