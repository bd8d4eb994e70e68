/*
 * Keeps load providers keyed by a pair of classes. get returns EmptyLoadProvider.empty() instead
 * of null when no provider is registered for the pair.
 */
package com.zaldator.m18mobile;

import java.util.HashMap;
import java.util.Map;

public class ConverterRegistry {
    public final static ClassPairKey keyFactory = new ClassPairKey();
    public final Map<ClassPairKey, FileLoadProviderContract<?, ?>> cache = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T, Z> FileLoadProviderContract<T, Z> get(Class<T> z, Class<Z> z1) {
        FileLoadProviderContract<T, Z> result;
        // Lookups reuse one shared static key to avoid allocating, so the key is locked for the
        // whole time it is set and read. put builds its own fresh key instead.
        synchronized (keyFactory) {
            keyFactory.set(z, z1);
            result = (FileLoadProviderContract<T, Z>) cache.get(keyFactory);
        }
        if (result == null) {
            result = EmptyLoadProvider.empty();
        }
        return result;
    }

    public <Z, T> void put(Class<Z> z, Class<T> z1, FileLoadProviderContract<Z, T> loadProvider) {
        cache.put(new ClassPairKey(z, z1), loadProvider);
    }
}
