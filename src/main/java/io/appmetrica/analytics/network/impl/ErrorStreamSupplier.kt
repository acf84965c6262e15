/*
 * Supplies the connection's error stream on demand, as the function StreamReader.read receives in
 * HttpCall.
 */
package io.appmetrica.analytics.network.impl

import java.io.InputStream
import javax.net.ssl.HttpsURLConnection

class ErrorStreamSupplier(val connection: HttpsURLConnection) : () -> InputStream? {
    override fun invoke(): InputStream? {
        return this.connection.getErrorStream()
    }
}
