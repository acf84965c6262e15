/*
 * Sets the X-MI-XFLAG header to "4" on every outgoing request, replacing any existing value,
 * before passing the request on down the OkHttp chain.
 */
package app.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class FlagHeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        int flag = 4;
        builder.header("X-MI-XFLAG", String.valueOf(flag)).build();
        request = builder.build();
        return chain.proceed(request);
    }
}
