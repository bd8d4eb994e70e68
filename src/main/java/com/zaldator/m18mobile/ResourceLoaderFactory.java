package com.zaldator.m18mobile;

import android.content.Context;

/**
 * Builds UrlModelLoader instances that take model type T to data type Y.
 */
public interface ResourceLoaderFactory<T, Y> {

    /**
     * Returns a new {@link UrlModelLoader} for the given types.
     *
     * @param context      The context to use to construct the loader if necessary.
     * @param multiFactory The model loader factory registry.
     */
    UrlModelLoader<T, Y> createLoader(Context context, ModelLoaderFactoryRegistry multiFactory);

    void teardown();
}
