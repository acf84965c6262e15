/*
 * Runs HTTP GET and POST requests in the background and hands the outcome to a ResponseCallback.
 * createGetRequest and createPostRequest fill an HttpRequest, and submitRequest queues
 * performRequest on the shared executor. performRequest builds the OkHttp request and runs it
 * synchronously on that thread. On status 200 it passes the headers and a possibly gunzipped body
 * stream to onResponse; otherwise it routes a NetworkError to onError through notifyError.
 * getCharset, readBytes, readString and buildUrl are helpers used along that path, and
 * TlsSocketFactory wraps the platform SSL factory to limit the protocols each socket enables.
 */
package com.xiaomi.miglobaladsdk.internal.net;

import android.net.SSLCertificateSocketFactory;
import android.text.TextUtils;

import httpsupport.HttpBodies;

import com.xiaomi.miglobaladsdk.internal.ErrorCodes;
import com.xiaomi.utils.network.OkHttpClientProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.r_2;

import common.DownloadDao;
import com.fenririx.Logger;

import fileio.StreamUtils;

public abstract class NetworkRequestUtil {
    /**
     * Shared by both create methods, so every request runs on whatever threads
     * DownloadDao.executor provides.
     */
    private static Executor executor = DownloadDao.executor;

    private static void performRequest(HttpRequest request) {
        // Stays -1 until a response arrives, so an empty URL or a failure before the server
        // answers reports status -1 to onError.
        int status = -1;
        ResponseCallback responseCallback = request.callback;
        // An empty or null URL fails fast without touching the network.
        if (TextUtils.isEmpty(request.url)) {
            notifyError(responseCallback, status, ErrorCodes.NetworkError.NETWORK_URL_ERROR);
            return;
        }
        OkHttpClient okHttpClient = OkHttpClientProvider.getClient();

        Request.Builder builder = new Request.Builder();
        builder.k(request.url);

        Map<String, String> headers = request.headers;
        // Each caller header entry, including the User-Agent set by the HttpRequest constructor,
        // goes to the builder before the fixed AD-Accept-Encoding pair.
        for (String key : headers.keySet()) {
            builder.a(key, headers.get(key));
        }
        builder.a("AD-Accept-Encoding", "gzip");

        // For POST the body source is picked in order: the r_2.a_2 body, then raw bodyBytes, then
        // HttpBodies.EMPTY, so exactly one of the three is passed to builder.h.
        if (request.method == HttpRequest.METHOD_POST) {
            r_2.a_2 body = request.getBody();
            byte[] data = request.getBodyBytes();
            if (body != null) {
                builder.h(body.c());
            } else {
                if (data != null) {
                    builder.h(RequestBody.create(null, data));
                } else {
                    builder.h(HttpBodies.EMPTY);
                }
            }
        } else {
            builder.d();
        }

        InputStream stream = null;
        try {
            Request request0 = builder.build();
            // execute() blocks this executor thread until the server responds or the call fails;
            // failures land in the catch blocks below.
            Response response = okHttpClient.newCall(request0).execute();

            status = response.code();
            // Only exactly 200 counts as success; any other code, such as 204 or 304, closes the
            // body and is reported as NETWORK_RESPONSE_ERROR with that status.
            if (status == 200) { //success
                HashMap<String, String> responseHeaders = new HashMap<String, String>();
                Headers headers1 = response.A();
                for (int i = 0; i < headers1.size(); i++) {
                    responseHeaders.put(headers1.e(i), headers1.i(i));
                }

                stream = response.body().byteStream();
                // The charset is parsed from the Content-Encoding header value; getCharset falls
                // back to UTF-8 when the header is missing or has no charset parameter.
                String headEncode = response.header("Content-Encoding");
                String encoding = getCharset(headEncode);

                String responseEncoding = response.header("AD-Content-Encoding");

                // The body is wrapped in a GZIPInputStream only when the custom
                // AD-Content-Encoding header contains gzip in any letter case, e.g. "GZIP"
                // matches.
                if (!TextUtils.isEmpty(responseEncoding)) {
                    String responseEncodingLowCase = responseEncoding.toLowerCase(Locale.getDefault());
                    if (!TextUtils.isEmpty(responseEncodingLowCase) && responseEncodingLowCase.contains("gzip")) {
                        stream = new GZIPInputStream(response.body().byteStream());
                    }
                }
                // The callback must read the stream inside onResponse, because the finally block
                // closes it as soon as onResponse returns. An exception thrown from onResponse is
                // caught below and also reported through onError.
                if (responseCallback != null) {
                    responseCallback.onResponse(status, responseHeaders, stream, encoding, response.body().contentLength());
                } else {
                    // Without a callback the body is still read fully and logged.
                    Logger.log("NetWorkRequestUtil", "Discarded response data: " + readString(stream, encoding));
                }

            } else {
                response.body().close();
                notifyError(responseCallback, status, ErrorCodes.NetworkError.NETWORK_RESPONSE_ERROR);

            }
        } catch (SocketTimeoutException e) {
            notifyError(request.callback, status, ErrorCodes.NetworkError.NETWORK_TIMEOUT_ERROR);
        } catch (Exception e) {
            String message = e.getMessage();
            if (!TextUtils.isEmpty(message)) {
                if (message.startsWith("ENCODING_ERROR_TAG:")) {
                    notifyError(request.callback, status, ErrorCodes.NetworkError.NETWORK_ENCODING_ERROR);
                } else if (message.startsWith("PROTOCOL_ERROR_TAG:")) {
                    notifyError(request.callback, status, ErrorCodes.NetworkError.NETWORK_PROTOCOL_ERROR);
                } else if (message.startsWith("REDIRECT_ERROR_TAG:")) {
                    notifyError(request.callback, status, ErrorCodes.NetworkError.NETWORK_REDIRECT_ERROR);
                } else {
                    // Unrecognised messages keep their text on the error via withMessage; an empty
                    // or null message gets the bare NETWORK_OTHER_ERROR.
                    notifyError(request.callback, status, ErrorCodes.NetworkError.NETWORK_OTHER_ERROR.withMessage(message));
                }
            } else {
                notifyError(request.callback, status, ErrorCodes.NetworkError.NETWORK_OTHER_ERROR);
            }
        } finally {
            // Closes whichever stream is current, the gzip wrapper or the raw body; stream is
            // still null on failures before a 200 response.
            StreamUtils.closeQuietly(stream);
        }
    }

    /**
     * Drops the error silently when no callback was supplied.
     */
    private static void notifyError(ResponseCallback responseCallback, int status, ErrorCodes.NetworkError errorCode) {
        if (responseCallback != null) {
            responseCallback.onError(status, errorCode);
        }
    }

    /**
     * Returns the value of the first charset=... parameter after the first semicolon, else UTF-8.
     * Example: "text/html; charset=ISO-8859-1" splits into "text/html" and " charset=ISO-8859-1";
     * the second part trims and splits on = into charset and ISO-8859-1, which is returned. The
     * first segment is always skipped, the key match is case-sensitive, and a value containing
     * another = gives more than two parts and is ignored.
     */
    public static String getCharset(String headEncode) {
        String charset = "UTF-8"; // default use utf-8
        if (!TextUtils.isEmpty(headEncode)) {
            String[] values = headEncode.split(";");

            for (int i = 1; i < values.length; i++) {
                String[] tempValues = values[i].trim().split("=");
                if (tempValues.length == 2 && tempValues[0].equals("charset")) {
                    return tempValues[1];
                }
            }
        }
        return charset;
    }


    /**
     * Queues a POST at once and returns the request, or null if the executor refused it. Non-empty
     * caller headers are merged over the default User-Agent.
     */
    public static HttpRequest createPostRequest(String url, r_2.a_2 body, Map<String, String> headers, ResponseCallback responseCallback) {
        HttpRequest request = new HttpRequest();
        request.setBody(body);
        request.setUrl(url);
        request.setCallback(responseCallback);
        request.setMethod(HttpRequest.METHOD_POST);

        if (headers != null && !headers.isEmpty()) {
            request.addHeaders(headers);
        }

        if (!submitRequest(executor, request)) {
            return null;
        }
        return request;
    }

    /**
     * Decodes the whole stream with the given charset name; returns null if reading fails or the
     * charset name is not supported, logging the exception.
     */
    public static String readString(InputStream inputStream, String encoding) {
        try {
            byte[] bytes = readBytes(inputStream);
            if (bytes != null) {
                return new String(bytes, encoding);
            }
        } catch (Exception e) {
            Logger.error("gbb_stacktrace_tag", "stackerror:", e);
        }
        return null;
    }

    /**
     * Returns false only when the executor itself throws on execute, e.g. by rejecting the task;
     * exceptions escaping performRequest on the worker thread are just logged.
     */
    private static boolean submitRequest(Executor executor, final HttpRequest request) {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        performRequest(request);
                    } catch (Exception e) {
                        Logger.error("stacktrace_tag", "stackerror:", e);
                    }
                }
            });
            return true;
        } catch (Exception e) {
            Logger.error("stacktrace_tag", "stackerror:", e);
        }
        return false;
    }

    /**
     * Like createPostRequest, but buildUrl appends the queries to the URL and no extra headers are
     * taken.
     */
    public static HttpRequest createGetRequest(String url, String queries, ResponseCallback responseCallback) {
        HttpRequest request = new HttpRequest();
        request.setUrl(buildUrl(url, queries));
        request.setCallback(responseCallback);
        request.setMethod(HttpRequest.METHOD_GET);

        if (!submitRequest(executor, request)) {
            return null;
        }
        return request;
    }

    public static String buildUrl(String url, String queries) {
        if (!TextUtils.isEmpty(queries)) {
            if (url.trim().endsWith("?")) {
                url += queries;
            } else {
                url += "?" + queries;
            }
        }
        return url;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1; returns null after logging if
     * reading throws. The stream is left open for the caller to close.
     */
    public static byte[] readBytes(InputStream inputStream) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) >= 0) {
                bos.write(buffer, 0, len);
            }
            bos.flush();
            return bos.toByteArray();
        } catch (Exception e) {
            Logger.error("stacktrace_tag", "stackerror:", e);
        }
        return null;
    }

    /**
     * onResponse runs on the executor thread only for status 200, with the response headers, body
     * stream, charset and the body's contentLength, which OkHttp gives as -1 when unknown; onError
     * gets the status, or -1, and a NetworkError.
     */
    public interface ResponseCallback {
        void onResponse(int status, HashMap<String, String> headers, InputStream responseStream, String encoding, long contentLength);

        void onError(int status, ErrorCodes.NetworkError errorCode);
    }

    /**
     * Delegates to the platform factory and enables every supported TLS protocol on each socket it
     * creates.
     */
    public static class TlsSocketFactory extends SSLSocketFactory {
        private SSLSocketFactory delegate;

        private TlsSocketFactory() {}

        /**
         * Keeps every supported protocol whose name does not start with "SSL", so "SSLv3" is
         * dropped while "TLSv1" and "TLSv1.2" stay enabled; sockets that are not SSLSockets are
         * returned untouched.
         */
        private void enableTls(Socket socket) {
            // Enable every TLS protocol the SSL socket supports
            if (socket instanceof SSLSocket) {
                SSLSocket sslSocket = (SSLSocket) socket;
                List<String> protocols = new ArrayList<String>();
                for (String protocol : sslSocket.getSupportedProtocols()) {
                    if (!protocol.startsWith("SSL")) {
                        protocols.add(protocol);
                    }
                }
                sslSocket.setEnabledProtocols(protocols.toArray(new String[0]));
            }
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

        /**
         * Each createSocket overload delegates with the same arguments and then calls enableTls,
         * so every socket this factory hands out has its protocols filtered.
         */
        @Override
        public Socket createSocket() throws IOException {
            Socket socket = delegate.createSocket();
            enableTls(socket);
            return socket;
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            Socket socket1 = delegate.createSocket(socket, host, port, autoClose);
            enableTls(socket1);
            return socket1;
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            Socket socket = delegate.createSocket(host, port);
            enableTls(socket);
            return socket;
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            Socket socket = delegate.createSocket(host, port, localHost, localPort);
            enableTls(socket);
            return socket;
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            Socket socket = delegate.createSocket(host, port);
            enableTls(socket);
            return socket;
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            Socket socket = delegate.createSocket(address, port, localAddress, localPort);
            enableTls(socket);
            return socket;
        }

        /**
         * The only way to build an instance, so delegate is set before any socket is created;
         * timeout goes to SSLCertificateSocketFactory.getDefault as the handshake timeout in
         * milliseconds, with no session cache.
         */
        public static TlsSocketFactory create(int timeout) {
            TlsSocketFactory tlsSocketFactory = new TlsSocketFactory();
            tlsSocketFactory.delegate = SSLCertificateSocketFactory.getDefault(timeout, null);
            return tlsSocketFactory;
        }
    }

    /**
     * Mutable description of one request, filled by the create methods before it is queued;
     * performRequest reads callback, url, headers, method and body directly.
     */
    public static class HttpRequest {
        private ResponseCallback callback;
        /**
         * Defaults to GET; any value other than METHOD_POST takes the non-POST branch in
         * performRequest.
         */
        private int method = HttpRequest.METHOD_GET;
        private r_2.a_2 body;
        private byte[] bodyBytes;
        private String url;
        private HashMap<String, String> headers = new HashMap<String, String>();
        private boolean shouldCache = false;
        private int timeout = 5000;

        public final static int METHOD_POST = 1;
        public final static int METHOD_GET = 0;

        /**
         * Every request starts with a User-Agent header, which addHeaders can overwrite because
         * putAll replaces equal keys.
         */
        HttpRequest() {
            headers.put("User-Agent", com.xiaomi.miglobaladsdk.internal.config.UserAgentUtil.getUserAgent());
        }

        public r_2.a_2 getBody() {
            return body;
        }

        public void setMethod(int method) {
            this.method = method;
        }

        public void setCallback(ResponseCallback callback) {
            this.callback = callback;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setBody(r_2.a_2 body) {
            this.body = body;
        }

        /**
         * Consulted by performRequest only when body is null.
         */
        public byte[] getBodyBytes() {
            return bodyBytes;
        }

        public void addHeaders(Map<String, String> headers) {
            if (headers != null && !headers.isEmpty()) {
                this.headers.putAll(headers);
            }
        }
    }
}
