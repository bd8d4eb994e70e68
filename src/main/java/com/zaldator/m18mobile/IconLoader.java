/*
 * Sets a list row's icon in one of two ways. With a URL it loads the picture through ImageLoading,
 * using the drawable as placeholder; otherwise it shows the drawable tinted with the colour
 * resource. The class is static-only.
 */
package com.zaldator.m18mobile;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

/** A list row's icon: the picture at url, or else the drawable tinted with the colour. */
public final class IconLoader {
  private IconLoader() {
  }

  public static void load(Context context, ImageView view, String url, @DrawableRes int drawable, @ColorRes int color) {
    // A null URL and an empty URL both fall back to the tinted drawable.
    if (url != null && !url.isEmpty()) {
      // The tint is cleared first so that a view which was tinted earlier does not tint the loaded
      // picture.
      ImageViewCompat.setImageTintList(view, null);
      ImageLoading.with(context).load(url).placeholder(drawable).into(view);
      return;
    }
    view.setImageResource(drawable);
    // The colour resource is resolved for the context's theme by ContextCompat.
    ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(ContextCompat.getColor(context, color)));
  }
}
