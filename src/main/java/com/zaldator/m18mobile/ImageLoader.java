/*
 * Declares how images are loaded into an ImageView from a URL: plain, cached, fixed-size and
 * thumbnail loads, plus init and clearMemory hooks that take a Context.
 */
package com.zaldator.m18mobile;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void init(Context context);
    void loadImage(Context context, String url, ImageView imageView);
    void clearMemory(Context context);
    void loadCachedImage(Context context, String url, ImageView imageView);

    /**
     * Unlike the other loads, takes the ImageView before the URL, then width and height.
     */
    void loadSizedImage(Context context, ImageView imageView, String url, int width, int height);

    void loadThumbnail(Context context, String url, ImageView imageView);
}
