/*
 * Gives HTTPS requests the same connection lifecycle as the plain HTTP variant. connect opens and
 * configures an HttpsURLConnection from the request's URL, redirect flag and method, and also
 * disables caching. The connection is kept for getResponseCode and cancel. connect must be called
 * first, and a non-https URL makes its cast fail with ClassCastException.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.connect;

import com.zeus.gmc.sdk.mobileads.mintmediation.utils.IOUtil;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.Request;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public final class HttpsConnection extends AbstractUrlConnection {

    private static final String TAG = "HttpsConnection";
    private HttpsURLConnection mConnection;


    @Override
    public void cancel() throws Exception {
        if (mConnection != null) {
            try {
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
        mConnection = (HttpsURLConnection) new URL(url).openConnection();
        mConnection.setInstanceFollowRedirects(request.isInstanceFollowRedirects());
        Request.Method method = request.getRequestMethod();
        mConnection.setRequestMethod(method.toString());
        // With caching off, each request goes to the server instead of being answered from a
        // cached response.
        mConnection.setUseCaches(false);
        return mConnection;
    }

    @Override
    int getResponseCode() throws IOException {
        return mConnection.getResponseCode();
    }

}
