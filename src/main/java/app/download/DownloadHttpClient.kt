/*
 * Builds one OkHttpClient for downloads on first use and returns that same client afterwards. It
 * prefers HTTP/2 and falls back to HTTP/1.1, sends calls through RetryInterceptor and logs them
 * with CallEventLogger.
 */
package app.download

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Protocol

internal abstract class DownloadHttpClient {

    companion object {
        private var client: OkHttpClient? = null

        fun getInstance(): OkHttpClient {
            if (null == client) {
                synchronized(DownloadHttpClient::class) {
                    // The null check is repeated inside the lock, so two threads that both passed
                    // the outer check still build only one client.
                    if (null == client) {
                        // OkHttp's own connection-failure retry is off, which leaves retrying to
                        // RetryInterceptor; connect, read and write each time out after 10
                        // seconds.
                        client = OkHttpClient.Builder()
                            .protocols(listOf<Protocol>(Protocol.HTTP_2, Protocol.HTTP_1_1))
                            .addInterceptor(RetryInterceptor())
                            .retryOnConnectionFailure(false).eventListener(CallEventLogger())
                            .connectTimeout(10,TimeUnit.SECONDS).readTimeout(10,TimeUnit.SECONDS)
                            .writeTimeout(10,TimeUnit.SECONDS)
                            .build()
                    }

                }
            }
            return client!!
        }

    }
}
