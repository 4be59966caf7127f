package cz.nordevio.app;

import android.graphics.Bitmap;

/**
 * Interface defining operations over memory cache.
 */
public interface CacheOperator {

    /**
     * Implementations keep the first bitmap stored under a key and ignore later ones.
     */
    void addBitmapToMemoryCache(String key, Bitmap bitmap);

    Bitmap getBitmapFromMemCache(String key);
}
