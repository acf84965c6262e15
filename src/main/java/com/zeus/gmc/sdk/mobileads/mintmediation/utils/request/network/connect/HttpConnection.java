/*
 * Opens an HttpURLConnection for a request's URL and applies the request's redirect setting and
 * method to it. The connection is kept in a field so the response code can be read and the
 * connection torn down later. connect must run before getResponseCode, which otherwise
 * dereferences a null field; cancel does nothing before connect.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.connect;

import com.zeus.gmc.sdk.mobileads.mintmediation.utils.IOUtil;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.Request;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HttpConnection extends AbstractUrlConnection {

    private static final String TAG = "HttpConnection";
    private HttpURLConnection mConnection;

    @Override
    public void cancel() throws Exception {
        if (mConnection != null) {
            try {
                // Disconnect sits in finally so it still runs when getInputStream throws, as
                // HttpURLConnection does for error status codes.
                IOUtil.closeQuietly(mConnection.getInputStream());
            } finally {
                mConnection.disconnect();
            }
        }
    }

    @Override
    public URLConnection connect(Request request) throws Exception {
        String url = request.getUrl();
        MLog.d(TAG, "url is : " + url);
        // The cast accepts https URLs too, since HttpsURLConnection is a subclass; other schemes
        // fail with ClassCastException.
        mConnection = (HttpURLConnection) new URL(url).openConnection();
        mConnection.setInstanceFollowRedirects(request.isInstanceFollowRedirects());
        Request.Method method = request.getRequestMethod();
        mConnection.setRequestMethod(method.toString());
        return mConnection;
    }

    @Override
    int getResponseCode() throws IOException {
        return mConnection.getResponseCode();
    }


}
