package config;

import app.net.InterceptorProvider;

import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;

/**
 * The interceptors of the app's HTTP client (InterceptorProvider's), plus the server setting:
 * every request, whatever host the code names (API, privacy, media upload), goes to the server
 * ServerConfig names.
 */
public class HttpConfigProvider extends InterceptorProvider {
    @Override
    public List getInterceptors() {
        List interceptors = super.getInterceptors();
        interceptors.add((Interceptor) chain -> {
            HttpUrl server = HttpUrl.get(ServerConfig.host.get());
            HttpUrl url = chain.request().url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        });
        return interceptors;
    }
}
