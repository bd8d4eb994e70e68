/*
 * Picks the ImageTarget for an ImageView from the requested resource class. The GIF check comes
 * first, so a class passing both it and the Drawable check gets the GIF target. Bitmap must match
 * exactly, and any other class throws.
 */
package com.zaldator.m18mobile;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ViewTargetFactory {

    public <Z> ImageTarget<Z> createTarget(ImageView view, Class<Z> clazz) {
        if (GifImageDrawable.class.isAssignableFrom(clazz)) {
            return (ImageTarget<Z>) new GifDrawableImageTarget(view);
        } else if (Bitmap.class.equals(clazz)) {
            return (ImageTarget<Z>) new BitmapImageTarget(view);
        } else if (Drawable.class.isAssignableFrom(clazz)) {
            return (ImageTarget<Z>) new DrawableImageTarget(view);
        } else {
            throw new IllegalArgumentException(
                    "Unhandled class: " + clazz + ", try .as*(Class).transcode(ResourceTranscoder)");
        }
    }
}
