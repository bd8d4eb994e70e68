/*
 * Provides ParcelFileDescriptor fetchers for Uri models. Asset paths are read through the
 * application context's AssetManager, and local uris through UriFileFetcher. A GlideUrlModel
 * loader is handed to the base class.
 */
package com.zaldator.m18mobile;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

public class UriFileDescriptorLoader extends BaseModelLoader<ParcelFileDescriptor> {

    public UriFileDescriptorLoader(Context context, UrlModelLoader<GlideUrlModel, ParcelFileDescriptor> urlLoader) {
        super(context, urlLoader);
    }

    @Override
    public DataFetcher<ParcelFileDescriptor> getAssetPathFetcher(Context context, String model) {
        // Takes the assets from the application context rather than the context passed in.
        return new AssetFileFetcher(context.getApplicationContext().getAssets(), model);
    }

    @Override
    public DataFetcher<ParcelFileDescriptor> getLocalUriFetcher(Context context, Uri uri) {
        return new UriFileFetcher(context, uri);
    }


    /**
     * The default factory for {@link UriFileDescriptorLoader}s.
     */
    public static class Factory implements ResourceLoaderFactory<Uri, ParcelFileDescriptor> {

        /**
         * Gets a GlideUrlModel loader from the registry on each build and wraps it; teardown has
         * nothing to release.
         */
        @Override
        public UrlModelLoader<Uri, ParcelFileDescriptor> build(Context context,
                ModelLoaderFactoryRegistry factories) {
            UrlModelLoader<GlideUrlModel, ParcelFileDescriptor> urlLoader =
                    factories.buildModelLoader(GlideUrlModel.class, ParcelFileDescriptor.class);

            return new UriFileDescriptorLoader(context, urlLoader);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
