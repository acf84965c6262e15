/*
 * An application interceptor that repeats the whole downstream chain on IOException, with no delay
 * between attempts, until one attempt returns a response or the thirtieth attempt fails.
 */
package download

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * 自定义重试拦截器
 */
class RetryInterceptor : Interceptor {
    companion object {
        // 最大重试次数
        private const val MAX_RETRY = 30
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // 原请求对象
        val request: Request = chain.request()
        var response: Response? = null
        var tryNum = 0
        // Tracing the loop: each failure raises tryNum, and the thirtieth failure makes tryNum 30
        // and rethrows that attempt's exception. Any response is returned at once, whatever its
        // status. Exceptions that are not IOException are not caught.
        while (true) {
            try {
                response = chain.proceed(request)
                return response
            } catch (e: IOException) {
                response?.close()
                tryNum++
                //重试并加入错误日志
                Log.e("SuperDownload", "retryNum = $tryNum")
                if (tryNum >= MAX_RETRY) {
                    throw e
                }
            }
        }
    }
}
