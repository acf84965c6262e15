/*
 * Lazily builds one OkHttpClient and hands the same instance to every caller. The client turns off
 * OkHttp's own retry on connection failure and uses RetryInterceptor for retries instead. It
 * reports lifecycle events to DownloadEventListener, offers HTTP/2 with HTTP/1.1 as the fallback,
 * and applies 10-second connect, read and write timeouts.
 */
package download

import okhttp3.OkHttpClient
import okhttp3.Protocol
import java.util.concurrent.TimeUnit

abstract class HttpClientProvider {
    companion object{
        private var client: OkHttpClient? = null
        fun getOrCreateClient(): OkHttpClient {
            if (client == null) {
                synchronized(HttpClientProvider::class) {
                    // This second check, made under the class lock, stops two threads that both
                    // saw null from each building a client.
                    if (client == null) {
                        client = OkHttpClient.Builder()
                            .protocols(listOf(Protocol.HTTP_2, Protocol.HTTP_1_1))// 支持HTTP2
                            .addInterceptor(RetryInterceptor())//自定义重试拦截器
                            .retryOnConnectionFailure(false)// 禁止OkHttp的重连
                            .eventListener(DownloadEventListener())// 设置回调
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS)
                            .build()
                    }
                }
            }
            return client!!
        }
    }
}
