/*
 * Logs OkHttp call lifecycle events to the Android log under the tag SuperDownload, naming each
 * call by its request URL with the query string removed. Every override first forwards to the
 * EventListener superclass. Only the call, DNS and connect events then log anything; the TLS,
 * pooled-connection, header and body events just pass through. Failures are logged at error level
 * and the rest at info. The class has no fields, so the single instance that DownloadHttpClient
 * installs can be shared by every call that client makes.
 */
package app.download

import android.util.Log

import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy

import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

internal class CallEventLogger : EventListener() {
    override fun secureConnectEnd(
        call: Call,
        handshake: Handshake?
    ) {
        super.secureConnectEnd(call, handshake)
    }

    override fun secureConnectStart(call: Call) {
        super.secureConnectStart(call)
    }

    override fun callEnd(call: Call) {
        super.callEnd(call)
        val url = call.request().url().toString()
        // In OkHttp a call ends with either callEnd or callFailed, so one of these two lines
        // closes each call's log.
        Log.i("SuperDownload", "callEnd : " + UrlUtils.stripQuery(url))
    }

    override fun callFailed(
        call: Call,
        ioe: IOException
    ) {
        super.callFailed(call, ioe)
        val url = call.request().url().toString()
        // Only the stripped URL is written; the exception's message and stack trace are not
        // logged.
        Log.e("SuperDownload", "callFailed: " + UrlUtils.stripQuery(url))
    }

    override fun callStart(call: Call) {
        super.callStart(call)
        val url = call.request().url().toString()
        Log.i("SuperDownload", "callStart : " + UrlUtils.stripQuery(url))
    }

    override fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?
    ) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol)
        val url = call.request().url().toString()
        Log.i("SuperDownload", "connectEnd : " + UrlUtils.stripQuery(url))
    }

    override fun connectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
        ioe: IOException
    ) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
        // The IP of the socket address that failed is added, so repeated connectFailed lines for
        // one URL can be told apart by address.
        val ip = inetSocketAddress.address.hostAddress
        val url = call.request().url().toString()
        Log.e("SuperDownload", "connectFailed: " + UrlUtils.stripQuery(url) + ", IP = " + ip)
    }

    override fun connectStart(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy
    ) {
        super.connectStart(call, inetSocketAddress, proxy)
        val url = call.request().url().toString()
        // Like the DNS events, the connect events appear only when OkHttp opens a new connection;
        // a call that reuses a pooled connection skips them.
        Log.i("SuperDownload", "connectStart : " + UrlUtils.stripQuery(url))
    }

    override fun connectionAcquired(
        call: Call,
        connection: Connection
    ) {
        super.connectionAcquired(call, connection)
    }

    override fun connectionReleased(
        call: Call,
        connection: Connection
    ) {
        super.connectionReleased(call, connection)
    }

    override fun dnsEnd(
        call: Call,
        domainName: String,
        inetAddressList: List<InetAddress>
    ) {
        super.dnsEnd(call, domainName, inetAddressList)
        val url = call.request().url().toString()
        Log.i("SuperDownload", "dnsEnd : " + UrlUtils.stripQuery(url))
    }

    override fun dnsStart(
        call: Call,
        domainName: String
    ) {
        super.dnsStart(call, domainName)
        val url = call.request().url().toString()
        // Only the URL is logged; domainName and the resolved address list are not written.
        Log.i("SuperDownload", "dnsStart : " + UrlUtils.stripQuery(url))
    }

    override fun requestBodyEnd(
        call: Call,
        byteCount: Long
    ) {
        super.requestBodyEnd(call, byteCount)
    }

    override fun requestBodyStart(call: Call) {
        super.requestBodyStart(call)
    }

    override fun requestHeadersEnd(
        call: Call,
        request: Request
    ) {
        super.requestHeadersEnd(call, request)
    }

    override fun requestHeadersStart(call: Call) {
        super.requestHeadersStart(call)
    }

    override fun responseBodyEnd(
        call: Call,
        byteCount: Long
    ) {
        super.responseBodyEnd(call, byteCount)
    }

    override fun responseBodyStart(call: Call) {
        super.responseBodyStart(call)
    }

    override fun responseHeadersEnd(
        call: Call,
        response: Response
    ) {
        super.responseHeadersEnd(call, response)
    }

    override fun responseHeadersStart(call: Call) {
        super.responseHeadersStart(call)
    }
}
