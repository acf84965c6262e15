package com.xiaomi.utils.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** Makes the ads SDK's HTTP clients: 10 s timeouts and the ad-host setting applied. */
public final class HttpClientFactory {
    private HttpClientFactory() {
    }

    public static OkHttpClient create() {
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(NetworkConfig.REDIRECT)
                .build();
    }
}
