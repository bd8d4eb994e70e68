/*
 * Builds stream fetchers for url models, passing each model through a bounded cache so that equal
 * models resolve to one shared instance. The Factory owns a single 500-entry cache and hands it to
 * every loader it creates. Its teardown leaves that cache untouched.
 */
package com.zaldator.m18mobile;

import android.content.Context;

import java.io.InputStream;

/**
 * Loads {@link java.io.InputStream}s for url models, reusing cached model instances.
 */
public class ModelStreamLoader implements ModelLoader<GlideUrlModel, InputStream> {

    public final UrlModelCache<GlideUrlModel, GlideUrlModel> modelCache;

    public ModelStreamLoader(UrlModelCache<GlideUrlModel, GlideUrlModel> modelCache) {
        this.modelCache = modelCache;
    }

    @Override
    public DataFetcher<InputStream> buildLoadData(GlideUrlModel model, int width, int height) {
        // Width and height are ignored and the cache is always keyed at 0 by 0, so the first model
        // seen is stored as its own value and later equal models are swapped for it; with no
        // cache, the given model is used as is.
        GlideUrlModel resultModel = model;
        if (modelCache != null) {
            resultModel = modelCache.get(model, 0, 0);
            if (resultModel == null) {
                modelCache.put(model, 0, 0, model);
                resultModel = model;
            }
        }
        return new UrlStreamFetcher(resultModel);
    }

    /**
     * The default factory for {@link ModelStreamLoader}s.
     */
    public static class Factory implements ResourceLoaderFactory<GlideUrlModel, InputStream> {
        public final UrlModelCache<GlideUrlModel, GlideUrlModel> cache = new UrlModelCache<>(500);

        @Override
        public ModelLoader<GlideUrlModel, InputStream> createLoader(
                Context context, ModelLoaderFactoryRegistry factories) {
            return new ModelStreamLoader(cache);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
