/*
 * Lazily builds one process-wide OkHttpClient and hands the same instance to every caller. The
 * client gets fixed timeouts, connection retry, the GameCenter default request as its event
 * listener factory, and the interceptors that the registered InterceptorProvider returns at build
 * time. setInterceptorProvider must run before the first getClient, because later changes never
 * reach the cached client.
 */
package app.network2;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public abstract class HttpClientProvider {
    /**
     * volatile lets the double-checked locking in getClient publish a fully built client to other
     * threads.
     */
    private static volatile OkHttpClient client;
    private static InterceptorProvider interceptorProvider;

    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (HttpClientProvider.class) {
                if (client == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .retryOnConnectionFailure(true);

                    // Connecting times out after 15 seconds; each read and each write times out
                    // after 20 seconds.
                    builder = builder.connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .writeTimeout(20, TimeUnit.SECONDS);
                    GameCenterApi.GameCenterRequest gameCenterRequest = GameCenterApi.INSTANCE.createDefaultRequest();
                    if (gameCenterRequest != null) {
                        builder.eventListenerFactory(gameCenterRequest);
                    }
                    if (interceptorProvider != null) {
                        // Application interceptors run once per call, while network interceptors
                        // run for each network request, including redirects and retries. Both
                        // lists must be non-null and hold only Interceptor objects, or building
                        // the client throws.
                        for (Interceptor interceptor : (List<Interceptor>) interceptorProvider.getInterceptors()) {
                            builder.addInterceptor(interceptor);
                        }
                        for (Interceptor interceptor : (List<Interceptor>) interceptorProvider.getNetworkInterceptors()) {
                            builder.addNetworkInterceptor(interceptor);
                        }
                    }
                    HttpClientProvider.client = builder.build();
                }
            }
        }
        return client;
    }

    public static void setInterceptorProvider(InterceptorProvider provider) {
        interceptorProvider = provider;
    }

    public interface InterceptorProvider {

        List getInterceptors();

        List getNetworkInterceptors();
    }
}
