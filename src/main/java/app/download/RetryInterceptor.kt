/*
 * Sends the same request down the chain again each time it throws IOException, and returns the
 * first response it gets, whatever its HTTP status.
 */
package app.download

import android.util.Log

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class RetryInterceptor : Interceptor {
    companion object {

    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var retryNum = 0
        val request = chain.request()
        // retries on I/O failure until 30 attempts have failed
        while (true) {
            var response: Response? = null
            try {
                response = chain.proceed(request)
                return response
            } catch (e: IOException) {
                response?.apply {
                    close()
                }
                retryNum++
                Log.e("SuperDownload", "retryNum = $retryNum")
                // There is no delay between attempts. On the 30th failure retryNum reaches 30 and
                // that exception is rethrown; an exception other than IOException escapes on the
                // first failure.
                if (retryNum >= 30) {
                    throw e
                }
            }
        }
    }
}
