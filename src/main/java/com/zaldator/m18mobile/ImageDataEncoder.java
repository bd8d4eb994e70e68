/*
 * Encodes image data by handing its bitmap resource to the bitmap encoder, or its animated
 * resource to the fallback encoder when there is no bitmap.
 */
package com.zaldator.m18mobile;

import android.graphics.Bitmap;

import java.io.OutputStream;

/**
 * An encoder that can write {@link ImageData} to an output stream, using either
 * a bitmap or wrapped data encoder.
 */
public class ImageDataEncoder implements DataResourceEncoder<ImageData> {

    public final DataResourceEncoder<Bitmap> bitmapEncoder;
    public final DataResourceEncoder<AnimatedDrawable> fallbackEncoder;
    public String cachedId;

    public ImageDataEncoder(DataResourceEncoder<Bitmap> bitmapEncoder, DataResourceEncoder<AnimatedDrawable> fallbackEncoder) {
        this.bitmapEncoder = bitmapEncoder;
        this.fallbackEncoder = fallbackEncoder;
    }

    @Override
    public boolean encode(Observable<ImageData> data, OutputStream os) {
        final ImageData imageData = data.get();
        final Observable<Bitmap> bitmap = imageData.getBitmapResource();
        // The bitmap encoder is chosen whenever a bitmap resource exists, even if an animated one
        // is also present.
        return bitmap != null
            ? bitmapEncoder.encode(bitmap, os)
            : fallbackEncoder.encode(imageData.getAnimatedResource(), os);
    }

    @Override
    public String getId() {
        // The id joins both encoders' ids and is cached after the first call, so later changes in
        // either encoder's id are not picked up.
        if (cachedId == null) {
            cachedId = bitmapEncoder.getId() + fallbackEncoder.getId();
        }
        return cachedId;
    }

}
