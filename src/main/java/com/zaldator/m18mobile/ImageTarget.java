/*
 * Callback contract for a target that receives a loaded resource of type R, reports its size
 * through a callback, holds its current request and follows lifecycle events.
 */
package com.zaldator.m18mobile;

import android.graphics.drawable.Drawable;

public interface ImageTarget<R> extends LifecycleAware {
    void getSize(SizeCallback callback);

    LoadRequest getRequest();

    void setRequest(LoadRequest request);

    void onResourceReady(R resource, ResourceTransition<? super R> transition);

    void onLoadStarted(Drawable placeholder);

    void onLoadFailed(Exception exception, Drawable errorDrawable);

    void onLoadCleared(Drawable placeholder);
}
