/*
 * Sets the placeholder drawable on the view first, then asks ImageLoading to load the URL into
 * that same view.
 */
package com.zaldator.m18mobile;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

/** A user's photo into an image view, the placeholder shown until it is there. */
public class AvatarLoader {
  public static void load(Context context, ImageView view, String url, @DrawableRes int placeholder, @ColorRes int color) {
    view.setImageResource(placeholder);
    ImageLoading.with(context).load(url).into(view);
  }
}
