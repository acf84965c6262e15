/*
 * Builds one shared HTTP client lazily on the first call and returns that same client afterwards.
 */
package com.xiaomi.utils.network;

import okhttp3.OkHttpClient;

/** The one HTTP client the ads SDK shares. */
public final class OkHttpClientProvider {
    private static volatile OkHttpClient client;

    private OkHttpClientProvider() {
    }

    public static OkHttpClient getClient() {
        // The volatile read lets later calls skip the lock. The second check inside the lock stops
        // two threads from both creating a client.
        if (client == null) {
            synchronized (OkHttpClientProvider.class) {
                if (client == null) {
                    client = HttpClientFactory.create();
                }
            }
        }
        return client;
    }
}
