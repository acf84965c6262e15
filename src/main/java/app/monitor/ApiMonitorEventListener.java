/*
 * Times the phases of one OkHttp call and reports the result to ApiMonitorManager. initialize must
 * run first: it checks the URL path against the white and black lists, and an unmonitored call
 * only passes every callback to the base class. Monitored callbacks store the current step name
 * and append per-phase durations on SystemClock.elapsedRealtime, measured from lastEventTime,
 * which phase starts and ends move forward. A STOP_REPORT request tag, read when headers are sent
 * or received, stops reporting. callEnd or callFailed builds the bean from dataBuilder and reports
 * it as succeeded or failed.
 */
package app.monitor;

import android.os.SystemClock;
import android.text.TextUtils;

import app.core.ApiMonitorManager;
import app.metrics.AdvertisingIdProxy;

import com.commoncomponent.apimonitor.bean.ApiMonitorDataBean;
import com.commoncomponent.apimonitor.bean.ApiMonitorTag;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class ApiMonitorEventListener extends EventListener {
    /**
     * Set only by initialize. While false, every override skips its own work and just calls super.
     */
    private boolean shouldMonitor = false;
    /**
     * Holds isRedirect() of the latest response headers. When true, callEnd neither sets a finish
     * duration nor reports.
     */
    private boolean redirected = false;
    /**
     * Set by the first reportFailure, so each initialize allows at most one failure report, even
     * when that report was skipped.
     */
    private boolean failReported = false;
    /**
     * Set from the request's tag in requestHeadersEnd and responseHeadersEnd. It blocks both
     * report paths.
     */
    private boolean stopReport = false;
    //是否记录ip
    private boolean recordIp = true;
    /**
     * Name of the most recent event. It is copied into the report, so a failure shows how far the
     * call got.
     */
    private String step = "unit";
    /**
     * Collects data for the whole call. initialize fills fields on this same builder and does not
     * replace it.
     */
    protected ApiMonitorDataBean.Builder dataBuilder = new ApiMonitorDataBean.Builder();
    protected Call call;
    protected Set blackList;
    protected Set whiteList;
    /**
     * Set in callStart. Finish and failure durations and TTFB are measured from this time, not
     * from the previous phase.
     */
    protected long callStartTime = 0L;
    /**
     * Moving mark for per-phase durations. Each phase end subtracts it and then moves it to "now".
     */
    protected long lastEventTime = 0L;
    protected long requestEndTime = 0L;
    /**
     * Last remote "ip:port". callEnd and callFailed add it to the IP list only when that list is
     * still empty, as after a reused connection, which records the address without adding it.
     */
    private String remoteAddress = null;
    private long handshakeStartTime = 0L;

    /**
     * Rounds to two decimals. For example, 1000 bytes gives 0.9765625 × 100 = 97.65625, which
     * rounds to 98 and becomes 0.98 KB.
     */
    private float bytesToKb(long bytes) {
        return (float) Math.round((float) bytes / 1024.0F * 100.0F) / 100.0F;
    }

    /**
     * An empty list does not restrict. For example, with white {"/a"} and black empty, "/a" passes
     * and "/b" does not. A path in both lists is rejected. An empty path is never monitored.
     */
    private boolean shouldMonitor(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return (this.isBlackListEmpty() || !this.blackList.contains(path)) && (this.isWhiteListEmpty() || this.whiteList.contains(path));
    }

    /**
     * True only when the request's ApiMonitorTag is the STOP_REPORT constant. A null request, a
     * missing tag or any exception counts as false.
     */
    private boolean hasStopReportTag(Request request) {
        boolean result = false;
        try {
            if (request == null) {
                return false;
            } else {
                ApiMonitorTag tag = (ApiMonitorTag) request.tag(ApiMonitorTag.class);
                if (tag != null) {
                    if (tag == ApiMonitorTag.STOP_REPORT) {
                        result = true;
                    }
                }
                return result;
            }
        } catch (Exception e) {
            return false;
        }
    }

    private void reportFailure() {
        // failReported is set before the stopReport and duration checks, so a skipped failure
        // report still blocks any later one.
        if (!this.failReported) {
            this.failReported = true;
            if (!this.stopReport) {
                // A negative failed duration drops the report.
                if (this.dataBuilder.getFailedDuration() < 0L) {
                    return;
                }
                this.dataBuilder.setStep(this.step);
                if (ApiMonitorManager.debug) {
                    ApiMonitorManager.getInstance().logWarn("QA_EVENT_LISTENER", "failReport:请求链路失败上报");
                }
                ApiMonitorManager.getInstance().reportFailed(this.dataBuilder.build());
            }
        }
    }

    /**
     * Has no once-only flag like reportFailure. It skips when reporting is stopped or the finish
     * duration is negative.
     */
    private void reportSuccess() {
        if (!this.stopReport) {
            if (this.dataBuilder.getFinishDuration() < 0L) {
                return;
            }
            this.dataBuilder.setStep(this.step);
            if (ApiMonitorManager.debug) {
                ApiMonitorManager.getInstance().logInfo("QA_EVENT_LISTENER", "successReport:请求链路完全成功上报");
            }
            ApiMonitorManager.getInstance().reportSucceeded(this.dataBuilder.build());
        }
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        if (this.shouldMonitor) {
            this.step = "secureConnectEnd";
            long now = SystemClock.elapsedRealtime();
            this.dataBuilder.addHandShake(now - this.handshakeStartTime);
            this.handshakeStartTime = now;
        }

        super.secureConnectEnd(call, handshake);
    }

    @Override
    public void secureConnectStart(Call call) {
        if (this.shouldMonitor) {
            this.step = "secureConnectStart";
            this.handshakeStartTime = SystemClock.elapsedRealtime();
        }

        super.secureConnectStart(call);
    }

    /**
     * Null and empty both mean "no exclusions" to shouldMonitor(String).
     */
    public boolean isBlackListEmpty() {
        return this.blackList == null || this.blackList.size() == 0;
    }

    /**
     * Resets the step, stopReport and failReported, stores the lists and the IP option, then
     * decides shouldMonitor. When monitoring, it fills the app, user and URL fields of
     * dataBuilder. Without a call, request or URL, shouldMonitor stays at its previous value,
     * which starts out false.
     */
    public void initialize(Call call, Set whiteList, Set blackList, PathResolver pathResolver, boolean recordIp) {
        this.step = "initListener";
        this.stopReport = false;
        this.failReported = false;
        this.call = call;
        this.whiteList = whiteList;
        this.blackList = blackList;
        this.recordIp = recordIp;
        if (call != null && call.request() != null && call.request().url() != null) {
            HttpUrl url = call.request().url();
            String path = null;
            // A resolver result of null falls back to the encoded URL path. The chosen path is
            // used both for list matching and as the reported path.
            if (pathResolver != null) {
                path = pathResolver.resolvePath(url);
            }

            if (path == null) {
                path = url.encodedPath();
            }

            this.shouldMonitor = this.shouldMonitor(path);
            if (this.shouldMonitor) {
                String userId = ApiMonitorManager.getInstance().getUserId();
                // With no user id on the manager, the cached advertising id is used, and a
                // non-empty one is stored back so later calls reuse it.
                if (TextUtils.isEmpty(userId)) {
                    userId = AdvertisingIdProxy.getCachedAdId();
                    if (!TextUtils.isEmpty(userId)) {
                        ApiMonitorManager.getInstance().setUserId(userId);
                    }
                }

                this.dataBuilder.setAppId(ApiMonitorManager.getInstance().getAppId()).setUserId(userId).setAppVersionCode(ApiMonitorManager.getInstance().getAppVersionCode()).setSdkVersionCode(ApiMonitorManager.getInstance().getSdkVersionCode()).setChannel(ApiMonitorManager.getInstance().getChannel()).setDateTime(-1L).setPackageName(ApiMonitorManager.getInstance().getPackageName());
                this.dataBuilder.setScheme(url.scheme());
                this.dataBuilder.setHost(url.host());
                // A port is set only when it is positive.
                if (url.port() > 0) {
                    this.dataBuilder.setPort(url.port());
                }

                this.dataBuilder.setPath(path);
                if (ApiMonitorManager.debug) {
                    ApiMonitorManager.getInstance().logInfo("QA_EVENT_LISTENER", "初始化:数据塞入: scheme=" + url.scheme() + "  host=" + url.host() + "  port=" + url.port() + "  path=" + path);
                }

            } else {
                if (ApiMonitorManager.debug) {
                    ApiMonitorManager.getInstance().logInfo("QA_EVENT_LISTENER", "初始化:根据黑/白名单,不需要被监控的请求: " + path);
                }

            }
        } else {
            if (ApiMonitorManager.debug) {
                ApiMonitorManager.getInstance().logWarn("QA_EVENT_LISTENER", "初始化:call为null,或请求url为null");
            }

        }
    }

    /**
     * Null and empty both mean every path passes the white-list test.
     */
    public boolean isWhiteListEmpty() {
        return this.whiteList == null || this.whiteList.size() == 0;
    }

    @Override
    public void callEnd(Call call) {
        if (this.shouldMonitor) {
            this.lastEventTime = SystemClock.elapsedRealtime();
            // With redirected set, the call ends without a report and without a finish
            // duration.
            if (!this.redirected) {
                this.step = "callEnd";
                // Finish duration covers callStart to callEnd. For example, 120 ms at start and
                // 470 ms at end give 350.
                this.dataBuilder.setFinishDuration(this.lastEventTime - this.callStartTime);
                this.dataBuilder.setSuccess(true);
                // The address is added only when no IP has been recorded yet, which covers reused
                // connections.
                if (!TextUtils.isEmpty(this.remoteAddress) && (this.dataBuilder.getIps() == null || this.dataBuilder.getIps().isEmpty())) {
                    this.dataBuilder.addIp(this.remoteAddress);
                    if (ApiMonitorManager.debug) {
                        ApiMonitorManager.getInstance().logInfo("QA_EVENT_LISTENER", "callEnd:请求完成，具体地址= " + this.remoteAddress);
                    }
                }

                this.remoteAddress = null;
                if (ApiMonitorManager.debug) {
                    ApiMonitorManager.getInstance().logInfo("QA_EVENT_LISTENER", "callEnd:请求完成");
                }

                // Anything outside 200–299 is a failure, and so is a missing code (no response
                // headers seen). For example, 204 is reported as success, while 304, which
                // isRedirect does not cover, is reported as failure with a failed duration equal
                // to the finish duration.
                if (this.dataBuilder.getNetCode() == null || this.dataBuilder.getNetCode() < 200 || this.dataBuilder.getNetCode() >= 300) {
                    this.dataBuilder.setFailedDuration(this.lastEventTime - this.callStartTime);
                    this.dataBuilder.setSuccess(false);
                    this.reportFailure();
                } else {
                    // Clears error fields that an earlier connectFailed on this call may have set
                    // before a retry succeeded, so they do not go out with a success report.
                    this.dataBuilder.setErrorMsg(null);
                    this.dataBuilder.setErrorMsgDesc(null);
                    this.dataBuilder.setConnectErrorMsg(null);
                    this.dataBuilder.setConnectErrorMsgDesc(null);
                    this.dataBuilder.setErrorCauseDesc(null);
                    this.reportSuccess();
                }
            }
        }

        super.callEnd(call);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        if (this.shouldMonitor) {
            this.lastEventTime = SystemClock.elapsedRealtime();
            // Measured from callStart, like the finish duration. This replaces any value an
            // earlier connectFailed set.
            this.dataBuilder.setFailedDuration(this.lastEventTime - this.callStartTime);
            this.dataBuilder.setSuccess(false);
            if (!TextUtils.isEmpty(this.remoteAddress) && (this.dataBuilder.getIps() == null || this.dataBuilder.getIps().isEmpty())) {
                this.dataBuilder.addIp(this.remoteAddress);
                if (ApiMonitorManager.debug) {
                    ApiMonitorManager.getInstance().logInfo("QA_EVENT_LISTENER", "callFailed:连接失败 具体地址= " + this.remoteAddress);
                }
            }

            this.remoteAddress = null;
            // The error name is the exception class name, and the description is its message,
            // which may be null.
            String errorName = "";
            if (ioe != null) {
                errorName = ioe.getClass().getName();
            }

            this.dataBuilder.setErrorMsg(errorName);
            String errorMessage = "";
            if (ioe != null) {
                errorMessage = ioe.getMessage();
            }

            this.dataBuilder.setErrorMsgDesc(errorMessage);
            // The cause description is set only when an exception is given. A cause without one
            // gives an empty string.
            if (ioe != null) {
                Throwable cause = ioe.getCause();
                errorMessage = cause != null ? cause.getMessage() : "";

                this.dataBuilder.setErrorCauseDesc(errorMessage);
            }

            if (ApiMonitorManager.debug) {
                ApiMonitorManager.getInstance().logWarn("QA_EVENT_LISTENER", "callFailed:请求失败 失败原因= " + errorName);
            }

            // Reports even when no response code was recorded. failReported stops a second report
            // if callEnd also runs.
            this.reportFailure();
        }

        super.callFailed(call, ioe);
    }

    @Override
    public void callStart(Call call) {
        if (this.shouldMonitor) {
            this.step = "callStart";
            // Both time marks start here, so the first phase that ends without a preceding start
            // event measures from the start of the call.
            this.callStartTime = SystemClock.elapsedRealtime();
            this.lastEventTime = this.callStartTime;
            this.remoteAddress = null;
            if (ApiMonitorManager.debug) {
                ApiMonitorManager.getInstance().logInfo("QA_EVENT_LISTENER", "callStart:请求开始");
            }
        }

        super.callStart(call);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        if (this.shouldMonitor) {
            this.step = "connectEnd";
            // Appends a zero handshake entry on every connect end, in addition to any measured one
            // from secureConnectEnd.
            this.dataBuilder.addHandShake(0L);
            long now = SystemClock.elapsedRealtime();
            // Runs from connectStart's mark, which secure connect does not move, so the time
            // includes TLS.
            long duration = now - this.lastEventTime;

            this.dataBuilder.addConnect(duration);
            this.lastEventTime = now;
            if (ApiMonitorManager.debug) {
                ApiMonitorManager.getInstance().logInfo("QA_EVENT_LISTENER", "connectEnd:连接成功 耗时= " + duration);
            }

            // Without an InetAddress, an empty string is stored and added as the IP.
            if (this.recordIp && inetSocketAddress != null) {
                if (inetSocketAddress.getAddress() != null) {
                    this.remoteAddress = inetSocketAddress.getAddress().getHostAddress() + ":" + inetSocketAddress.getPort();
                } else {
                    this.remoteAddress = "";
                }

                this.dataBuilder.addIp(this.remoteAddress);
                if (ApiMonitorManager.debug) {
                    ApiMonitorManager.getInstance().logInfo("QA_EVENT_LISTENER", "connectEnd:连接成功 具体地址= " + this.remoteAddress);
                }
            }
        }

        super.connectEnd(call, inetSocketAddress, proxy, protocol);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        if (this.shouldMonitor) {
            this.step = "connectFailed";
            this.lastEventTime = SystemClock.elapsedRealtime();
            // Does not report. A later callEnd or callFailed on this call sends the report, and a
            // retried route can still end in success.
            this.dataBuilder.setFailedDuration(this.lastEventTime - this.callStartTime);
            this.dataBuilder.setSuccess(false);
            String text;
            if (this.recordIp && inetSocketAddress != null) {
                if (inetSocketAddress.getAddress() != null) {
                    text = inetSocketAddress.getAddress().getHostAddress() + ":" + inetSocketAddress.getPort();
                } else {
                    text = "";
                }

                this.dataBuilder.addIp(text);
                if (ApiMonitorManager.debug) {
                    ApiMonitorManager.getInstance().logWarn("QA_EVENT_LISTENER", "connectFailed:连接失败 具体地址= " + text);
                }
            }

            // The class name goes into both the general and the connect-specific error fields, and
            // the message does the same.
            text = "";
            if (ioe != null) {
                text = ioe.getClass().getName();
            }

            this.dataBuilder.setErrorMsg(text);
            this.dataBuilder.setConnectErrorMsg(text);
            String errorMessage = "";
            if (ioe != null) {
                errorMessage = ioe.getMessage();
            }

            this.dataBuilder.setErrorMsgDesc(errorMessage);
            this.dataBuilder.setConnectErrorMsgDesc(errorMessage);
            if (ApiMonitorManager.debug) {
                ApiMonitorManager.getInstance().logWarn("QA_EVENT_LISTENER", "connectFailed:连接失败 失败原因= " + text);
            }
        }

        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        if (this.shouldMonitor) {
            this.step = "connectStart";
            this.remoteAddress = null;
            // Appends a zero DNS entry on each connect attempt, separate from any measured entry
            // that dnsEnd added.
            this.dataBuilder.addDns(0L);
            // Resets the mark, so connectEnd measures only the connect, even after DNS.
            this.lastEventTime = SystemClock.elapsedRealtime();
            if (ApiMonitorManager.debug) {
                ApiMonitorManager.getInstance().logInfo("QA_EVENT_LISTENER", "connectStart:连接开始");
            }
        }

        super.connectStart(call, inetSocketAddress, proxy);
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        // Reached when the call gets a connection. It appends zero DNS, handshake and connect
        // entries so the lists always get an entry here.
        if (this.shouldMonitor) {
            if (ApiMonitorManager.debug) {
                ApiMonitorManager.getInstance().logWarn("QA_EVENT_LISTENER", "连接复用");
            }

            this.step = "connectionAcquired";
            this.dataBuilder.addDns(0L);
            this.dataBuilder.addHandShake(0L);
            this.dataBuilder.addConnect(0L);
            // Records the remote address without adding it to the IP list. callEnd or callFailed
            // adds it later if the list is still empty.
            if (this.recordIp && !(connection == null || connection.route() == null || connection.route().socketAddress() == null)) {
                InetSocketAddress socketAddress = connection.route().socketAddress();

                if (socketAddress.getAddress() != null) {
                    this.remoteAddress = socketAddress.getAddress().getHostAddress() + ":" + socketAddress.getPort();
                } else {
                    this.remoteAddress = "";
                }

                InetAddress localAddress = connection.socket().getLocalAddress();
                String localIp;
                if (localAddress != null) {
                    localIp = localAddress.getHostAddress();
                } else {
                    localIp = "";
                }

                // The local IP is set only when non-empty, so a missing local address keeps any
                // earlier value.
                if (!TextUtils.isEmpty(localIp)) {
                    this.dataBuilder.setLocalIP(localIp);
                }
            }

            // The protocol name is the enum constant name of the connection's protocol.
            if (connection != null) {
                String protocolName = connection.protocol().name();
                this.dataBuilder.setProtocol(protocolName);
            }
        }

        super.connectionAcquired(call, connection);
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        if (this.shouldMonitor) {
            if (ApiMonitorManager.debug) {
                ApiMonitorManager.getInstance().logWarn("QA_EVENT_LISTENER", "连接释放");
            }

            this.step = "connectionReleased";
        }

        super.connectionReleased(call, connection);
    }

    @Override
    public void dnsEnd(Call call, String domainName, List inetAddressList) {
        if (this.shouldMonitor) {
            this.step = "dnsEnd";
            // Clears the address so a later connect records a fresh one.
            this.remoteAddress = null;
            long now = SystemClock.elapsedRealtime();
            // Measured from dnsStart's mark. For example, 40 ms at start and 95 ms at end append
            // 55.
            long duration = now - this.lastEventTime;

            this.dataBuilder.addDns(duration);
            this.lastEventTime = now;
            if (ApiMonitorManager.debug) {
                ApiMonitorManager.getInstance().logInfo("QA_EVENT_LISTENER", "dnsEnd:DNS解析结束 耗时= " + duration);
            }
        }

        super.dnsEnd(call, domainName, inetAddressList);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        if (this.shouldMonitor) {
            this.step = "dnsStart";
            this.remoteAddress = null;
            // Clears the previous size fields, so a later report does not show sizes carried over
            // from an earlier request.
            this.dataBuilder.setLastRequestHeadLength(null);
            this.dataBuilder.setLastRequestBodyLength(null);
            this.dataBuilder.setLastResponseByteLength(null);
            this.lastEventTime = SystemClock.elapsedRealtime();
            if (ApiMonitorManager.debug) {
                ApiMonitorManager.getInstance().logInfo("QA_EVENT_LISTENER", "dnsStart:DNS解析开始");
            }
        }

        super.dnsStart(call, domainName);
    }

    @Override
    public void proxySelectEnd(Call call, HttpUrl url, List proxies) {
        if (this.shouldMonitor) {
            this.step = "proxySelectEnd";
            long now = SystemClock.elapsedRealtime();
            // Measured from proxySelectStart. The proxy list is not recorded.
            long duration = now - this.lastEventTime;

            this.dataBuilder.addProxy(duration);
            this.lastEventTime = now;
            if (ApiMonitorManager.debug) {
                ApiMonitorManager.getInstance().logInfo("QA_EVENT_LISTENER", "proxyEnd:Proxy解析结束 耗时= " + duration);
            }
        }

        super.proxySelectEnd(call, url, proxies);
    }

    @Override
    public void proxySelectStart(Call call, HttpUrl url) {
        if (this.shouldMonitor) {
            this.step = "proxySelectStart";
            this.lastEventTime = SystemClock.elapsedRealtime();
            if (ApiMonitorManager.debug) {
                ApiMonitorManager.getInstance().logInfo("QA_EVENT_LISTENER", "proxyStart:Proxy解析开始");
            }
        }

        super.proxySelectStart(call, url);
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        if (this.shouldMonitor) {
            this.step = "requestBodyEnd";
            long now = SystemClock.elapsedRealtime();
            long duration = now - this.lastEventTime;

            // Second request-send entry. The headers entry comes first, so a call with a body
            // appends two send durations.
            this.dataBuilder.addRequestDataSend(duration);
            this.lastEventTime = now;
            // requestEndTime follows lastEventTime, which makes it the end of whichever of headers
            // or body was sent last.
            this.requestEndTime = this.lastEventTime;
            if (ApiMonitorManager.debug) {
                ApiMonitorManager.getInstance().logInfo("QA_EVENT_LISTENER", "requestBodyEnd:请求体发送成功");
            }
        }

        super.requestBodyEnd(call, byteCount);
    }

    @Override
    public void requestBodyStart(Call call) {
        if (this.shouldMonitor) {
            this.step = "requestBodyStart";
            this.lastEventTime = SystemClock.elapsedRealtime();
            // A body start marks the request as carrying a body.
            this.dataBuilder.setUseGet(false);
            if (ApiMonitorManager.debug) {
                ApiMonitorManager.getInstance().logInfo("QA_EVENT_LISTENER", "requestBodyStart:开始发送请求体");
            }
        }

        super.requestBodyStart(call);
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        if (this.shouldMonitor) {
            this.step = "requestHeadersEnd";
            // The tag is read from the request actually sent, which can set or clear stopReport
            // before the response arrives.
            this.stopReport = this.hasStopReportTag(request);
            long now = SystemClock.elapsedRealtime();
            long duration = now - this.lastEventTime;

            this.dataBuilder.addRequestDataSend(duration);
            this.lastEventTime = now;
            this.requestEndTime = this.lastEventTime;
            if (ApiMonitorManager.debug) {
                ApiMonitorManager.getInstance().logInfo("QA_EVENT_LISTENER", "requestHeadersEnd:请求头发送成功");
            }
        }

        super.requestHeadersEnd(call, request);
    }

    @Override
    public void requestHeadersStart(Call call) {
        if (this.shouldMonitor) {
            this.step = "requestHeadersStart";
            // Both sizes default to 0. The body size stays 0 when contentLength is unknown (-1) or
            // zero.
            this.dataBuilder.setLastRequestHeadLength(0.0F);
            this.dataBuilder.setLastRequestBodyLength(0.0F);
            if (!(call == null || call.request() == null)) {
                if (call.request().headers() != null) {
                    this.dataBuilder.setLastRequestHeadLength(this.bytesToKb(call.request().headers().byteCount()));
                }

                if (call.request().body() != null) {
                    long bodyLength = 0L;

                    try {
                        bodyLength = call.request().body().contentLength();
                        if (bodyLength > 0L) {
                            this.dataBuilder.setLastRequestBodyLength(this.bytesToKb(bodyLength));
                        }
                    } catch (IOException e) {
                        // A large negative float marks a body whose length could not be read.
                        this.dataBuilder.setLastRequestBodyLength(-2.14748365E9F);
                        e.printStackTrace();
                    }
                }
            }

            // Set after the size work, so the header send time excludes it.
            this.lastEventTime = SystemClock.elapsedRealtime();
            if (ApiMonitorManager.debug) {
                ApiMonitorManager.getInstance().logInfo("QA_EVENT_LISTENER", "requestHeadersStart:开始发送请求头");
            }
        }

        super.requestHeadersStart(call);
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        if (this.shouldMonitor) {
            this.step = "responseBodyEnd";
            long now = SystemClock.elapsedRealtime();
            long duration = now - this.lastEventTime;

            // Transfer time runs from responseBodyStart to here, and the byte count is stored in
            // KB.
            this.dataBuilder.addResponseAllByte(duration);
            this.dataBuilder.setLastResponseByteLength(this.bytesToKb(byteCount));
            this.lastEventTime = now;
            if (ApiMonitorManager.debug) {
                ApiMonitorManager.getInstance().logInfo("QA_EVENT_LISTENER", "responseBodyEnd:请求体数据接收完成 耗时= " + duration);
            }
        }

        super.responseBodyEnd(call, byteCount);
    }

    @Override
    public void responseBodyStart(Call call) {
        if (this.shouldMonitor) {
            this.step = "responseBodyStart";
            this.lastEventTime = SystemClock.elapsedRealtime();
            // TTFB is measured from callStart, not from the previous phase. For example, a start
            // at 100 ms and a body start at 380 ms append 280.
            this.dataBuilder.addttfb(this.lastEventTime - this.callStartTime);
            if (ApiMonitorManager.debug) {
                ApiMonitorManager.getInstance().logInfo("QA_EVENT_LISTENER", "responseBodyStart:开始接收请求体数据");
            }
        }

        super.responseBodyStart(call);
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        if (this.shouldMonitor) {
            this.step = "responseHeadersEnd";
            if (response != null) {
                // The tag is read again from the response's request, so it can override the value
                // set in requestHeadersEnd.
                this.stopReport = this.hasStopReportTag(response.request());
            }

            if (response != null) {
                this.redirected = response.isRedirect();
                this.dataBuilder.setNetCode(response.code());
                // Each of the three CDN headers is stored as an empty string when absent.
                String headerValue = response.headers().get("xm-remote-address");
                if (headerValue == null) {
                    headerValue = "";
                }

                this.dataBuilder.setCdnAddress(headerValue);
                headerValue = response.headers().get("xm-cache-status");
                if (headerValue == null) {
                    headerValue = "";
                }

                this.dataBuilder.setCdnCache(headerValue);
                headerValue = response.headers().get("xm-cdn-prov");
                if (headerValue == null) {
                    headerValue = "";
                }

                this.dataBuilder.setCdnProvider(headerValue);
            }

            long now = SystemClock.elapsedRealtime();
            // Measured from the end of the request send. responseHeadersStart does not move the
            // mark, so server wait time is included.
            this.dataBuilder.addResponseFirstByte(now - this.lastEventTime);
            this.lastEventTime = now;
            if (ApiMonitorManager.debug) {
                ApiMonitorManager.getInstance().logInfo("QA_EVENT_LISTENER", "开始接收数据");
            }
        }

        super.responseHeadersEnd(call, response);
    }

    @Override
    public void responseHeadersStart(Call call) {
        // Only records the step. No time mark is set here.
        if (this.shouldMonitor) {
            this.step = "responseHeadersStart";
        }

        super.responseHeadersStart(call);
    }
}
