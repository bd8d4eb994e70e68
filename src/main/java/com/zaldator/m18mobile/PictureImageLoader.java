/*
 * Image loader singleton that forwards each request to ImageLoading, with per-call sizing and
 * placeholders. Every method first checks the context with ContextChecks.isUsable and returns
 * without doing anything when the check fails, so calls made with an unusable context are dropped
 * silently.
 */
package com.zaldator.m18mobile;

import android.content.Context;
import android.widget.ImageView;

import com.zaldator.m18base.R;

public class PictureImageLoader implements ImageLoader {

    /**
     * The holder class is initialised on the first getInstance call, so the instance is created
     * lazily, once, by JVM class initialisation.
     */
    public static final class SingletonHolder {
        public static final PictureImageLoader instance = new PictureImageLoader();
    }

    public static PictureImageLoader getInstance() {
        return PictureImageLoader.SingletonHolder.instance;
    }

    @Override
    public void init(Context applicationContext) {
        if (!ContextChecks.isUsable(applicationContext)) {
            return;
        }
        // Resumes requests, which undoes the pause applied by clearMemory.
        ImageLoading.with(applicationContext)
                .resumeRequests();
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        if (!ContextChecks.isUsable(context)) {
            return;
        }
        ImageLoading.with(context).load(url)
                .into(imageView);
    }

    @Override
    public void clearMemory(Context applicationContext) {
        if (!ContextChecks.isUsable(applicationContext)) {
            return;
        }
        // Pauses requests for this context rather than releasing anything itself; init resumes
        // them.
        ImageLoading.with(applicationContext).pauseRequests();
    }

    @Override
    public void loadCachedImage(Context context, String url, ImageView imageView) {
        if (!ContextChecks.isUsable(context)) {
            return;
        }
        // Loads as a bitmap at a fixed 180 by 180 target with a 0.5 size multiplier, and shows the
        // placeholder until the image arrives.
        ImageLoading.with(context).asBitmap().load(url)
                .override(180, 180)
                .sizeMultiplier(0.5f)
                .placeholder(R.drawable.ps_image_placeholder)
                .into(imageView);
    }

    @Override
    public void loadSizedImage(Context context, ImageView target, String url, int maxWidth, int maxHeight) {
        if (!ContextChecks.isUsable(context)) {
            return;
        }
        ImageLoading.with(context).load(url)
                .override(maxWidth, maxHeight)
                .into(target);
    }

    @Override
    public void loadThumbnail(Context context, String url, ImageView target) {
        if (!ContextChecks.isUsable(context)) {
            return;
        }
        // Thumbnails use a 200 by 200 target, cropped to fill it.
        ImageLoading.with(context).load(url)
                .override(200, 200)
                .centerCrop()
                .placeholder(R.drawable.ps_image_placeholder)
                .into(target);
    }
}
