/*
 * Runs one HTTPS request synchronously and packs the outcome into a Response. execute opens the
 * connection and rejects any non-HTTPS URL. It calls configure to apply headers and client
 * settings, and it writes the body for POST. Then it reads the status, headers, body and error
 * body, with both bodies capped at the client's maxResponseSize. A failure while opening gives an
 * error-only Response. A failure after that is stored next to whatever was already read.
 */
package io.appmetrica.analytics.network.impl

import androidx.annotation.VisibleForTesting
import io.appmetrica.analytics.network.internal.Call
import io.appmetrica.analytics.network.internal.NetworkClient
import io.appmetrica.analytics.network.internal.Request
import io.appmetrica.analytics.network.internal.Response
import java.net.ProtocolException
import java.net.URL
import javax.net.ssl.HttpsURLConnection

class HttpCall @VisibleForTesting constructor(
        val client: NetworkClient,
        val request: Request,
        val urlConnectionFactory: UrlConnectionFactory
) : Call {

    constructor(client: NetworkClient, request: Request) : this(
            client, request, UrlConnectionFactory()
    )

    /**
     * Each client setting that is null leaves the connection's own default in place.
     */
    @Throws(ProtocolException::class)
    fun configure(connection: HttpsURLConnection): Unit {
        for (element in this.request.headers.entries) {
            connection.addRequestProperty(element.key, element.value)
        }
        val readTimeout = this.client.readTimeout
        if (readTimeout != null) {
            connection.setReadTimeout(readTimeout)
        }
        val connectTimeout = this.client.connectTimeout
        if (connectTimeout != null) {
            connection.setConnectTimeout(connectTimeout)
        }
        val useCaches = this.client.useCaches
        if (useCaches != null) {
            connection.setUseCaches(useCaches)
        }
        val instanceFollowRedirects = this.client.instanceFollowRedirects
        if (instanceFollowRedirects != null) {
            connection.setInstanceFollowRedirects(instanceFollowRedirects)
        }
        // setRequestMethod throws ProtocolException for a method the connection does not accept,
        // which is why configure declares that exception.
        connection.setRequestMethod(this.request.method)
        val sslSocketFactory = this.client.sslSocketFactory
        if (sslSocketFactory != null) {
            connection.setSSLSocketFactory(sslSocketFactory)
        }
    }

    override fun execute(): Response {
        val connection = try {
            val createConnection = URL(this.request.url).openConnection()
            if (createConnection is HttpsURLConnection) {
                createConnection
            } else {
                return Response(IllegalArgumentException("Connection created for " + this.request.url + " does not represent https connection"))
            }
        } catch (th: Throwable) {
            return Response(th)
        }
        // These starting values go into the Response for every step that is not reached. For
        // example, a failure while writing the POST body leaves statusCode 0, headers null and
        // both byte arrays empty.
        var isCompleted = false
        var statusCode = 0
        var headers: Map<String, List<String>>? = null
        var readError: Throwable? = null
        var responseData: ByteArray = ByteArray(0)
        var errorData: ByteArray = ByteArray(0)
        try {
            configure(connection)
            if (this.request.method == "POST") {
                connection.setDoOutput(true)
                val writeStream = connection.getOutputStream()
                if (writeStream != null) {
                    writeStream.use {
                        writeStream.write(this.request.body)
                        writeStream.flush()
                    }
                }
            }
            statusCode = connection.getResponseCode()
            // The status code is kept even if reading the response body fails afterwards
            headers = connection.getHeaderFields()
            responseData = StreamReader.read(this.client.maxResponseSize, InputStreamSupplier(connection))
            // The error stream is read after the body, whatever the status code was.
            errorData = StreamReader.read(this.client.maxResponseSize, ErrorStreamSupplier(connection))
            // This becomes true only when every step above has succeeded.
            isCompleted = true
        } catch (th2: Throwable) {
            readError = th2
        }
        // Failures from disconnect are ignored so they cannot replace the result already gathered.
        try {
            connection.disconnect()
        } catch (th3: Throwable) {
        }
        return Response(isCompleted, statusCode, responseData, errorData, headers, readError)
    }
}
