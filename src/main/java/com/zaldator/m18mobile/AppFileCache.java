package com.zaldator.m18mobile;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Cache that encodes the key of every entry it creates and stores its files as CacheFile instances.
 */
public class AppFileCache extends BaseCache {

    public AppFileCache(@NonNull Context context, @NonNull String folder) {
        super(context, folder);
    }

    @Override
    public CacheItem createEntry(@NonNull String appUrl, @NonNull String appUri) {
        CacheItem entry = super.createEntry(appUrl, appUri);
        // The base class's key is replaced by its encoded form, so any lookup must encode keys the
        // same way.
        entry.setKey(KeyEncoder.encode(entry.getKey()));
        return entry;
    }

    @Override
    public CacheFile createCacheFile(String path) {
        return new CacheFile(path);
    }
}
