package com.xiaomi.utils.network;

import android.content.Context;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;

/**
 * Settings of the ads SDK's HTTP client. The setting "ads.server" (a system property, such as
 * http://127.0.0.1:8642) sends the requests meant for the ad hosts the code names to that server
 * instead, keeping their paths.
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

    /** Rewrites a request to an ad host onto the "ads.server" setting when it is set. */
    static final Interceptor REDIRECT = chain -> {
        String server = System.getProperty("ads.server");
        HttpUrl url = chain.request().url();
        HttpUrl target = server == null ? null : HttpUrl.parse(server);
        if (target != null && java.util.Arrays.asList(AD_HOSTS).contains(url.host())) {
            url = url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }
        return chain.proceed(chain.request());
    };
}
