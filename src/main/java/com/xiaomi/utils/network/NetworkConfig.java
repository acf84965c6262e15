package com.xiaomi.utils.network;

import android.content.Context;

import config.ServerConfig;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;

/**
 * Settings of the ads SDK's HTTP client. Requests meant for the ad hosts the code names go to the
 * app's server setting (config.ServerConfig) instead, keeping their paths.
 */
public final class NetworkConfig {
    static final String[] AD_HOSTS = {"adconfig.example", "staging.adconfig.example", "api.ad.intl.xiaomi.com"};
    private static volatile boolean debug;
    private static volatile Context context;

    private NetworkConfig() {
    }

    public static void init(Context appContext) {
        context = appContext;
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    /** Rewrites a request to an ad host onto the server setting. */
    static final Interceptor REDIRECT = chain -> {
        HttpUrl url = chain.request().url();
        if (java.util.Arrays.asList(AD_HOSTS).contains(url.host())) {
            HttpUrl target = HttpUrl.get(ServerConfig.host.get());
            url = url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }
        return chain.proceed(chain.request());
    };
}
