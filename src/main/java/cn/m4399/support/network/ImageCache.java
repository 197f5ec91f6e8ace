/*
 * Supplies a Volley ImageLoader that keeps decoded bitmaps in an in-memory LRU cache limited to 8
 * MiB in total. It reads the shared queue from VolleyHolder, so VolleyHolder.init must run first.
 */
package cn.m4399.support.network;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Loads and cache images.
 */
public class ImageCache extends ImageLoader {
    public ImageCache() {
        // just create an image cache
        super(VolleyHolder.getRequestQueue(), new LruBitmapCache());
    }

    /**
     * Simple cache adapter.
     */
    private static class LruBitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
        LruBitmapCache() {
            // Cache size: 8 MiB
            super(1024 * 1024 * 8);
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }

        protected int bitmapSize(String key, Bitmap value) {
            // Bytes per bitmap are the row stride times the height. For example, 400-byte rows
            // times 50 rows counts 20000 bytes against the 8388608-byte limit.
            return value.getRowBytes() * value.getHeight();
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // With this override LruCache evicts by total bytes rather than by entry count.
            return bitmapSize(key, value);
        }
    }
}
