package app.request;

import app.network.ApiRequest;
import app.network.HttpClientHolder;

import config.ServerConfig;

import io.reactivex.Observable;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends one ApiRequest on the shared client: its signed URL, on the configured server when the
 * URL is a path; POST when it has a body, GET otherwise. Emits the response body text.
 */
public final class RequestClient {
    private static final MediaType JSON = MediaType.get("application/json;charset=UTF-8");

    private RequestClient() {
    }

    public static Observable<String> execute(ApiRequest request) {
        return Observable.fromCallable(() -> {
            String url = request.getSignedQuery();
            Request.Builder builder = new Request.Builder().url(url.startsWith("/") ? ServerConfig.host.get() + url : url);
            byte[] body = request.getBodyBytes();
            if (body.length > 0) {
                builder.post(RequestBody.create(body, JSON));
            }
            try (Response response = HttpClientHolder.getClient().newCall(builder.build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                return response.body().string();
            }
        });
    }
}
