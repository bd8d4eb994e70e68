/*
 * Pools bitmaps in groups keyed by exact width, height and config, so get only returns a bitmap
 * that matches all three values. Keys come from a KeyPool and go back to it through release.
 * GroupedLruMap holds the groups and chooses which bitmap removeLast gives up. Size is reported
 * through Queues.getByteSize, and all debug strings share one format built by describeDimensions.
 */
package com.zaldator.m18mobile;

import android.graphics.Bitmap;

public class BitmapAttributeStrategy implements BitmapPoolStrategy {
    public final KeyPool keyPool = new KeyPool();
    public final GroupedLruMap<Key, Bitmap> groupedMap = new GroupedLruMap<Key, Bitmap>();

    @Override
    public void put(Bitmap bitmap) {
        // The key is built from the bitmap's own dimensions and config, so a later get with the
        // same three values lands in the same group.
        Key key = keyPool.get(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());

        groupedMap.put(key, bitmap);
    }

    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        // The lookup key is a different object from the key stored by put. It still matches,
        // because equals and hashCode below compare field values rather than identity.
        Key key = keyPool.get(width, height, config);

        return groupedMap.get(key);
    }

    @Override
    public Bitmap removeLast() {
        return groupedMap.removeLast();
    }

    @Override
    public String toDebugString(int width, int height, Bitmap.Config config) {
        return describeDimensions(width, height, config);
    }

    @Override
    public String toDebugString(Bitmap bitmap) {
        return describeBitmap(bitmap);
    }

    @Override
    public int getSize(Bitmap bitmap) {
        return Queues.getByteSize(bitmap);
    }

    @Override
    public String toString() {
        return "AttributeStrategy:\n  " + groupedMap;
    }

    public static String describeParams(int width, int height, Bitmap.Config config) {
        return describeDimensions(width, height, config);
    }

    public static String describeBitmap(Bitmap bitmap) {
        return describeDimensions(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
    }

    public static String describeDimensions(int width, int height, Bitmap.Config config) {
        // For example, 100, 50 and ARGB_8888 give "[100x50], ARGB_8888"; a null config prints as
        // "null".
        return "[" + width + "x" + height + "], " + config;
    }

    /**
     * Key is mutable so that it can be reused: set overwrites all three fields, and release
     * returns it to the pool that created it. Because hashCode depends on those fields, a key must
     * not be changed while a map holds it.
     */
    public static class Key implements Recyclable {
        public final KeyPool pool;
        public int width;
        public int height;
        public Bitmap.Config config;

        public Key(KeyPool pool) {
            this.pool = pool;
        }

        public void set(int width, int height, Bitmap.Config config) {
            this.width = width;
            this.height = height;
            this.config = config;
        }

        @Override
        public void release() {
            pool.recycle(this);
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof Key) {
                Key other = (Key) o;
                // Bitmap.Config is an enum, so == compares the constants directly.
                return width == other.width && height == other.height && config == other.config;
            }
            return false;
        }

        @Override
        public int hashCode() {
            int result = width;
            result = 31 * result + height;
            // A null config adds 0, so keys with a null config still hash consistently.
            result = 31 * result + (config != null ? config.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return describeParams(width, height, config);
        }
    }

    public static class KeyPool extends ObjectPool<Key> {
        public Key get(int width, int height, Bitmap.Config config) {
            // Whatever instance obtain returns, set overwrites all three fields, so values from an
            // earlier use cannot leak into a lookup.
            Key result = obtain();
            result.set(width, height, config);
            return result;
        }

        @Override
        public Key create() {
            // Each new Key keeps a reference to this pool, which is where its release() sends it
            // back.
            return new Key(this);
        }
    }

}
