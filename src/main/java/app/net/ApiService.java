package app.net;

import reactive.RequestBuilder;

import okhttp3.RequestBody;

import http.BodyParam;
import http.GetCall;
import http.PostCall;
import http.UrlParam;

/**
 * Both calls take the full request URL and yield the response body as a string.
 */
public interface ApiService {
    @GetCall
    RequestBuilder<String> get(@UrlParam String url);

    @PostCall
    RequestBuilder<String> post(@UrlParam String url, @BodyParam RequestBody body);
}
