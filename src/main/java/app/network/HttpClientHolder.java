/*
 * Lazily creates one shared OkHttpClient with connection retry, fixed timeouts, an optional
 * monitoring event listener factory and interceptors from a registered provider. The provider and
 * the monitoring config are read only during that first build. setConfigProvider and
 * GameCenterConfig.init must therefore run before the first getClient call to have any effect.
 */
package app.network;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public abstract class HttpClientHolder {
    private static InterceptorProvider configProvider;
    private static volatile OkHttpClient client;

    public interface InterceptorProvider {
        List getInterceptors();

        List getNetworkInterceptors();
    }

    public static OkHttpClient getClient() {
        // Double-checked locking: the volatile field publishes the fully built client to other
        // threads, and the second null check inside the lock stops two threads from building it
        // twice.
        if (client == null) {
            synchronized (HttpClientHolder.class) {
                if (client == null) {
                    OkHttpClient.Builder baseBuilder = new OkHttpClient.Builder().retryOnConnectionFailure(true);
                    TimeUnit timeUnit = TimeUnit.SECONDS;
                    OkHttpClient.Builder builder = baseBuilder.connectTimeout(15L, timeUnit).readTimeout(20L, timeUnit).writeTimeout(20L, timeUnit);
                    GameCenterConfig.GameCenterConfigSet gameCenterConfigSet = GameCenterConfig.instance.buildDefaultConfig();
                    // A null config means GameCenterConfig was not yet initialized, and the client
                    // then lacks an event listener factory for its whole lifetime.
                    if (gameCenterConfigSet != null) {
                        builder.eventListenerFactory(gameCenterConfigSet);
                    }
                    InterceptorProvider interceptorProvider = configProvider;
                    if (interceptorProvider != null) {
                        for (Interceptor interceptor : (List<Interceptor>) interceptorProvider.getNetworkInterceptors()) {
                            builder.addNetworkInterceptor(interceptor);
                        }
                        for (Interceptor interceptor : (List<Interceptor>) configProvider.getInterceptors()) {
                            builder.addInterceptor(interceptor);
                        }
                    }
                    client = builder.build();
                }
            }
        }
        return client;
    }

    public static void setConfigProvider(InterceptorProvider interceptorProvider) {
        configProvider = interceptorProvider;
    }
}
