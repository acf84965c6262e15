package app.network2;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public abstract class HttpClientProvider {
    private static volatile OkHttpClient config;
    private static InterceptorProvider client;

    /**
     * Builds one client lazily with double-checked locking; the volatile field lets other threads
     * see the finished client.
     */
    public static OkHttpClient getClient() {
        if (config == null) {
            synchronized (HttpClientProvider.class) {
                if (config == null) {
                    OkHttpClient.Builder config = new OkHttpClient.Builder()
                            .retryOnConnectionFailure(true);

                    config = config.connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .writeTimeout(20, TimeUnit.SECONDS);
                    GameCenterApi.GameCenterRequest gameCenterRequest = GameCenterApi.INSTANCE.createDefaultRequest();
                    if (gameCenterRequest != null) {
                        config.eventListenerFactory(gameCenterRequest);
                    }
                    // Interceptors are read only during the first build. A provider set after the
                    // first getClient never reaches the cached client.
                    if (client != null) {
                        for (Interceptor interceptor : (List<Interceptor>) client.getInterceptors()) {
                            config.addInterceptor(interceptor);
                        }
                        for (Interceptor interceptor : (List<Interceptor>) client.getNetworkInterceptors()) {
                            config.addNetworkInterceptor(interceptor);
                        }
                    }
                    HttpClientProvider.config = config.build();
                }
            }
        }
        return config;
    }

    /**
     * Call before the first getClient for the interceptors to take effect.
     */
    public static void setClient(InterceptorProvider mClient) {
        client = mClient;
    }

    public interface InterceptorProvider {

        List getInterceptors();

        List getNetworkInterceptors();
    }
}
