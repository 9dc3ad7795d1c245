package com.zennomex.fishnchipsrestaurant.app;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Image cache set-up; images are loaded by Glide and Picasso, which keep their own caches.
 */
public class ImageCacheManager {

    /**
     * This instance is created eagerly, once per process.
     */
    private static final ImageCacheManager mInstance = new ImageCacheManager();

    public static ImageCacheManager getInstance() {
        return mInstance;
    }

    /**
     * The body is empty, and every argument is ignored. Calling it changes nothing.
     */
    public void init(Context context, String uniqueName, int cacheSize, Bitmap.CompressFormat compressFormat, int quality) {
    }
}
