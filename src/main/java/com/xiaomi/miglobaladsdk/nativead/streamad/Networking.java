/*
 * Lazily builds one process-wide Volley image loader for ad pictures. Its queue keeps a disk cache
 * in the app cache folder and uses a custom Network that runs each request through OkHttp, while a
 * 32-entry memory cache sits in front.
 */
package com.xiaomi.miglobaladsdk.nativead.streamad;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.ImageLoader;
import com.xiaomi.utils.network.OkHttpClientProvider;

import java.io.File;
import java.util.Collections;

import okhttp3.Request;
import okhttp3.Response;

/**
 * One Volley queue and image loader (with a small memory cache) for ad images; the queue fetches
 * through the ads SDK's HTTP client.
 */
public final class Networking {
    private static ImageLoader imageLoader;

    /**
     * Runs the request synchronously on Volley's network thread and times the round trip. It wraps
     * the status and body in a NetworkResponse with no headers. A non-success status becomes a
     * VolleyError that carries that response; an IOException is wrapped as well.
     */
    private static final Network FETCH = request -> {
        long start = System.currentTimeMillis();
        try (Response response = OkHttpClientProvider.getClient().newCall(new Request.Builder().url(request.getUrl()).build()).execute()) {
            NetworkResponse answer = new NetworkResponse(response.code(), response.body().bytes(), false,
                    System.currentTimeMillis() - start, Collections.emptyList());
            if (!response.isSuccessful()) {
                throw new VolleyError(answer);
            }
            return answer;
        } catch (java.io.IOException e) {
            throw new VolleyError(e);
        }
    };

    private Networking() {
    }

    /**
     * Class-level synchronization keeps a single queue; the context is used only on the first
     * call, to find the cache folder.
     */
    public static synchronized ImageLoader getImageLoader(Context context) {
        if (imageLoader == null) {
            RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "ad_images")),
                    FETCH);
            // Dispatch threads do not run until the queue is started.
            queue.start();
            // With the default sizeOf, each entry counts as 1, so the cache holds at most 32
            // bitmaps whatever their size.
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
