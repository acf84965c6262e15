/*
 * Logs the OkHttp call lifecycle under the "SuperDownload" tag: call start, end and failure, DNS
 * lookup and TCP connect. Each entry carries the request URL with its query string cut off by
 * UrlUtils.stripQuery. Connection, TLS, header and body events only call through to the base class
 * and log nothing. The class holds no state, and HttpClientProvider registers one instance that
 * every call on its client shares.
 */
package download

import android.util.Log
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy

/**
 * okhttp 过程监听类
 */
class DownloadEventListener : EventListener() {

    /**
     * Fires once for each Call. Because RetryInterceptor re-runs the network chain inside that one
     * call, the DNS and connect entries below can repeat several times between one callStart and
     * its callEnd or callFailed.
     */
    override fun callStart(call: Call) {
        super.callStart(call)
        Log.i("SuperDownload", "callStart : " + UrlUtils.stripQuery(call.request().url.toString()))
    }

    override fun dnsStart(call: Call, domainName: String) {
        super.dnsStart(call, domainName)
        Log.i("SuperDownload", "dnsStart : " + UrlUtils.stripQuery(call.request().url.toString()))
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        super.dnsEnd(call, domainName, inetAddressList)
        Log.i("SuperDownload", "dnsEnd : " + UrlUtils.stripQuery(call.request().url.toString()))
    }

    /**
     * Logged before each TCP connect attempt to a resolved address and proxy.
     */
    override fun connectStart(
        call: Call, inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
    ) {
        super.connectStart(call, inetSocketAddress, proxy)
        Log.i("SuperDownload", "connectStart : " + UrlUtils.stripQuery(call.request().url.toString()))
    }

    /**
     * Logged at error level, unlike the other stages, and adds the numeric address that failed.
     * This lets repeated attempts against different resolved addresses be told apart in the log.
     */
    override fun connectFailed(
        call: Call, inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
        ioe: IOException,
    ) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
        // hostAddress gives the literal IP text of the resolved address, not the host name.
        val ip = inetSocketAddress.address.hostAddress
        Log.e("SuperDownload", "connectFailed: " + UrlUtils.stripQuery(call.request().url.toString()) + ", IP = " + ip)
    }

    /**
     * This override and the others that only call super are kept as points where logging can be
     * added for the later stages.
     */
    override fun secureConnectStart(call: Call) {
        super.secureConnectStart(call)
    }

    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        super.secureConnectEnd(call, handshake)
    }

    override fun connectEnd(
        call: Call, inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
    ) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol)
        Log.i("SuperDownload", "connectEnd : " + UrlUtils.stripQuery(call.request().url.toString()))
    }

    override fun connectionAcquired(call: Call, connection: Connection) {
        super.connectionAcquired(call, connection)
    }

    override fun connectionReleased(call: Call, connection: Connection) {
        super.connectionReleased(call, connection)
    }

    override fun requestHeadersStart(call: Call) {
        super.requestHeadersStart(call)
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        super.requestHeadersEnd(call, request)
    }

    override fun requestBodyStart(call: Call) {
        super.requestBodyStart(call)
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        super.requestBodyEnd(call, byteCount)
    }

    override fun responseHeadersStart(call: Call) {
        super.responseHeadersStart(call)
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        super.responseHeadersEnd(call, response)
    }

    override fun responseBodyStart(call: Call) {
        super.responseBodyStart(call)
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        super.responseBodyEnd(call, byteCount)
    }

    /**
     * Logged once the whole call, including any retries done in RetryInterceptor, has finished
     * successfully.
     */
    override fun callEnd(call: Call) {
        super.callEnd(call)
        Log.i("SuperDownload", "callEnd : " + UrlUtils.stripQuery(call.request().url.toString()))
    }

    /**
     * Reached only after the IOException leaves the interceptor chain. With RetryInterceptor in
     * place, that means after its last attempt has failed.
     */
    override fun callFailed(call: Call, ioe: IOException) {
        super.callFailed(call, ioe)
        Log.e("SuperDownload", "callFailed: " + UrlUtils.stripQuery(call.request().url.toString()))
    }
}
