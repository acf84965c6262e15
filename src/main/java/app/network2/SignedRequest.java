/*
 * Collects request data through SignedRequestBuilder and produces body bytes and a signature for
 * sending. build copies the builder's fields into a new SignedRequest. When device info or ci is
 * set, it also adds a timestamp and the device info, ci and ai values, each encrypted with
 * ParamCipher under the secret and that timestamp. toBytes then returns the body either raw or
 * encrypted with CryptoUtil, and getSignature signs appId, appKey and the final params with
 * CryptoUtil.
 */
package app.network2;

import android.text.TextUtils;

import com.games.CryptoUtil;
import com.games.ParamCipher;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 这个辅助类用于接口请求数据封装。封装数据包含：
 * 1，请求相关的签名信息。
 * 2，自定义的message body数据。
 *
 * 使用必须通过SignedRequestBuilder。
 */
public final class SignedRequest {
    private String appId;
    private String appKey;
    private Map headers;
    private Map extraHeaders;
    private String body;
    /**
     * Starts empty rather than null, so build can putAll into it directly.
     */
    private Map params = new HashMap();
    private String secret;
    private boolean encrypted;  //数据是否加密提交，默认不加密

    public static class SignedRequestBuilder {
        private String appId;
        private String appKey;
        private Map headers;
        private Map extraHeaders;
        private String body;
        private Map params = new HashMap();
        private String secret;
        private boolean encrypted;  //数据是否加密提交，默认不加密
        private String clientInfo;
        private String deviceInfo;
        private String ci;
        private String ai;

        //敏感参数的键名
        private static final Set SENSITIVE_KEYS = new HashSet(Arrays.asList(new String[] {
                "uuid", "imei", "gaid"
        }));

        public SignedRequestBuilder(String appId) {
            //验证appid的格式
            if (isValidAppId(appId)) {
                this.appId = appId;
            }
        }

        /**
         * Headers and extra headers are copied into new maps, so later changes to the builder's
         * maps do not reach the request. Params are copied and then cleared in the builder, so a
         * second build without new addParams calls starts from an empty map.
         */
        public SignedRequest build(){
            SignedRequest request = new SignedRequest();
            request.appId = this.appId;
            request.appKey = this.appKey;
            request.params.putAll(params);
            request.secret = this.secret;
            request.extraHeaders = extraHeaders != null ? new HashMap<>(extraHeaders) : null;
            request.encrypted = this.encrypted;
            request.headers = headers == null ? null : new HashMap<>(headers);
            request.body = this.body;
            boolean hasClientInfo = false;
            // Client info goes into a header only when a header map exists; in that case the
            // encrypted-param path below is skipped entirely.
            if (!TextUtils.isEmpty(clientInfo) && request.headers != null) {
                request.headers.put("client_info", clientInfo);
                hasClientInfo = true;
            }
            // All encrypted params share one millisecond timestamp, which is also stored as a
            // param. ai is added only on this path, so setting ai without deviceInfo or ci adds
            // nothing.
            if (!hasClientInfo && (!TextUtils.isEmpty(deviceInfo) || !TextUtils.isEmpty(ci))) {
                String timestamp = String.valueOf(System.currentTimeMillis());
                request.params.put("timestamp", timestamp);
                if (!TextUtils.isEmpty(deviceInfo)) {
                    request.params.put("client_info", ParamCipher.encrypt(deviceInfo, secret, timestamp));
                }
                if (!TextUtils.isEmpty(ci)) {
                    request.params.put("ci", ParamCipher.encrypt(ci, secret, timestamp));
                }
                if (!TextUtils.isEmpty(ai)) {
                    request.params.put("ai", ParamCipher.encrypt(ai, secret, timestamp));
                }
            }
            params.clear();
            return request;
        }

        public SignedRequestBuilder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * encrypted is recorded even when body is empty, but toBytes checks for emptiness first; a
         * null or empty body leaves any earlier body in place.
         */
        public SignedRequestBuilder setBody(String body, boolean encrypted, boolean noFilter) {
            this.encrypted = encrypted;
            if (!TextUtils.isEmpty(body)) {
                if(noFilter) {
                    this.body = body;
                }
                else {
                    if(isValidAppId(body)) {
                        this.body = body;
                    }
                }
            }
            return this;
        }
        public SignedRequestBuilder setEncryptedBody(String body) {

            return setBody(body, true, false);
        }

        public SignedRequestBuilder addParams(Map params) {
            if (params != null) {
                validateParams(params);
                this.params.putAll(params);
            }
            return this;
        }

        public SignedRequestBuilder setSecret(String secret) {
            this.secret = secret;
            return this;
        }

        public SignedRequestBuilder setCi(String ci) {
            this.ci = ci;
            return this;
        }

        public SignedRequestBuilder setDeviceInfo(String deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        public SignedRequestBuilder setAi(String ai) {
            this.ai = ai;
            return this;
        }

        private void validateParams(Map params) {
        }

        private boolean isValidAppId(String appId) {
            //目前不做校验
            return true;
        }
    }

    public byte[] toBytes() {
        // A null or empty body gives a zero-length array, never null.
        if (TextUtils.isEmpty(this.body)) {
            return new byte[0];
        }
        if (this.encrypted) {
            // Uses the timestamp entry that build stored in params, so the body and the params
            // carry the same timestamp.
            String timestamp = (String) this.params.get("timestamp");
            return CryptoUtil.encrypt(this.secret, timestamp, this.body);
        }
        // Unencrypted bodies are encoded with the platform default charset.
        return this.body.getBytes();
    }

    public String getSignature() {
        // Signs the params as they stand after build, including any added timestamp and encrypted
        // fields.
        return CryptoUtil.sign(this.appId, this.appKey, this.params);
    }
}
