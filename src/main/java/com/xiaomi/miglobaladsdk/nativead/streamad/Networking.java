package com.xiaomi.miglobaladsdk.nativead.streamad;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/** One Volley queue and image loader (with a small memory cache) for ad images. */
public final class Networking {
    private static ImageLoader imageLoader;

    private Networking() {
    }

    public static synchronized ImageLoader getImageLoader(Context context) {
        if (imageLoader == null) {
            RequestQueue queue = Volley.newRequestQueue(context.getApplicationContext());
            final LruCache<String, Bitmap> cache = new LruCache<>(32);
            imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }
}
