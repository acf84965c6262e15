/*
 * Collects a request's URL, token, secret, body and parameter maps through a fluent builder, then
 * produces the signed query string and the body bytes. build() copies the builder's state into a
 * new ApiRequest through static package-level setters. When client info is given, it stamps one
 * timestamp into the extra parameters and encrypts each info field with the secret and that
 * timestamp. getBodyBytes reuses that timestamp entry to encrypt the body, and getSignedQuery
 * signs with the same extra parameters, so those parameters must be complete before either is
 * called.
 */
package app.network;

import android.text.TextUtils;

import app.sign.RequestSigner;

import com.fenririx.CryptoUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ApiRequest {
    private Map bodyParams;
    /**
     * Filled only by build(): the builder's extra parameters plus, when client info is set, the
     * timestamp and encrypted info entries; getBodyBytes and getSignedQuery both read from it.
     */
    private Map extraParams = new HashMap();
    private boolean encrypted;
    private Map queryParams;
    private String secret;
    private String token;
    private String url;
    private String body;

    public static class ApiRequestBuilder {
        private String body;
        private String ciInfo;
        private String clientInfo;
        private String aiInfo;
        private Map queryParams;
        private String secret;
        private String token;
        private String url;
        private String preEncodedClientInfo;
        private boolean encrypted;
        private Map extraParams = new HashMap();
        private Map bodyParams;
        private static final Set ID_TYPES = new HashSet(Arrays.asList("uuid", "imei", "gaid"));

        public ApiRequestBuilder(String str) {
            if (isValidUrl(str)) {
                this.url = str;
            }
        }

        private boolean isValidUrl(String str) {
            return true;
        }

        private void validateParams(Map map) {
        }

        /**
         * Query and body parameter maps are copied into new HashMaps, so later changes to the
         * builder's maps do not reach the request; extra parameters are copied entry by entry with
         * putAll.
         */
        public ApiRequest build() {
            ApiRequest apiRequest = new ApiRequest();
            ApiRequest.setUrl(apiRequest, this.url);
            ApiRequest.setToken(apiRequest, this.token);
            ApiRequest.getExtraParams(apiRequest).putAll(this.extraParams);
            ApiRequest.setSecret(apiRequest, this.secret);
            ApiRequest.setBody(apiRequest, this.body);
            ApiRequest.setEncrypted(apiRequest, this.encrypted);
            ApiRequest.setQueryParams(apiRequest, this.queryParams == null ? null : new HashMap(this.queryParams));
            ApiRequest.setBodyParams(apiRequest, this.bodyParams == null ? null : new HashMap(this.bodyParams));
            // A pre-encoded client info value goes straight into the query parameters, but only
            // when query parameters exist; otherwise control falls to the encryption branch, which
            // runs only when clientInfo or ciInfo is non-empty.
            if (!TextUtils.isEmpty(this.preEncodedClientInfo) && ApiRequest.getQueryParams(apiRequest) != null) {
                ApiRequest.getQueryParams(apiRequest).put("client_info", this.preEncodedClientInfo);
            } else if (!TextUtils.isEmpty(this.clientInfo) || !TextUtils.isEmpty(this.ciInfo)) {
                // Client info fields are encrypted with the secret and a shared timestamp.
                String valueOf = String.valueOf(System.currentTimeMillis());
                // One timestamp is shared by every encrypted field and is read back later by
                // getBodyBytes, so the body and the info fields are encrypted against the same
                // value.
                ApiRequest.getExtraParams(apiRequest).put("timestamp", valueOf);
                if (!TextUtils.isEmpty(this.clientInfo)) {
                    ApiRequest.getExtraParams(apiRequest).put("client_info", CryptoUtil.encrypt(this.clientInfo, this.secret, valueOf));
                }
                if (!TextUtils.isEmpty(this.ciInfo)) {
                    ApiRequest.getExtraParams(apiRequest).put("ci", CryptoUtil.encrypt(this.ciInfo, this.secret, valueOf));
                }
                // aiInfo on its own never enters this branch: with clientInfo and ciInfo both
                // empty, no ai entry is added even if aiInfo is set.
                if (!TextUtils.isEmpty(this.aiInfo)) {
                    ApiRequest.getExtraParams(apiRequest).put("ai", CryptoUtil.encrypt(this.aiInfo, this.secret, valueOf));
                }
            }
            // Clearing the builder's extra parameters means a second build() from the same builder
            // carries none of the earlier extras, while URL, token, secret, body and parameter
            // maps stay.
            this.extraParams.clear();
            return apiRequest;
        }

        public ApiRequestBuilder setAiInfo(String str) {
            this.aiInfo = str;
            return this;
        }

        public ApiRequestBuilder setBody(String str) {
            return setBodyWithOptions(str, true, false);
        }

        public ApiRequestBuilder setBodyWithOptions(String str, boolean encrypted, boolean skipValidation) {
            // The encrypted flag is updated even when the body is null or empty, and in that case
            // the previous body stays unchanged.
            this.encrypted = encrypted;
            if (!TextUtils.isEmpty(str)) {
                if (skipValidation) {
                    this.body = str;
                } else if (isValidUrl(str)) {
                    this.body = str;
                }
            }
            return this;
        }

        public ApiRequestBuilder setCiInfo(String str) {
            this.ciInfo = str;
            return this;
        }

        public ApiRequestBuilder setClientInfo(String str) {
            this.clientInfo = str;
            return this;
        }

        public ApiRequestBuilder addExtraParams(Map map) {
            if (map != null) {
                validateParams(map);
                // Entries are merged, so a key added twice keeps the later value; a null map is
                // ignored.
                this.extraParams.putAll(map);
            }
            return this;
        }

        public ApiRequestBuilder setSecret(String str) {
            this.secret = str;
            return this;
        }

        public ApiRequestBuilder setToken(String str) {
            this.token = str;
            return this;
        }
    }

    static Map getExtraParams(ApiRequest apiRequest) {
        return apiRequest.extraParams;
    }

    static Map getQueryParams(ApiRequest apiRequest) {
        return apiRequest.queryParams;
    }

    static void setBody(ApiRequest apiRequest, String str) {
        apiRequest.body = str;
    }

    static void setBodyParams(ApiRequest apiRequest, Map map) {
        apiRequest.bodyParams = map;
    }

    static void setEncrypted(ApiRequest apiRequest, boolean encrypted) {
        apiRequest.encrypted = encrypted;
    }

    static void setQueryParams(ApiRequest apiRequest, Map map) {
        apiRequest.queryParams = map;
    }

    static void setSecret(ApiRequest apiRequest, String str) {
        apiRequest.secret = str;
    }

    static void setToken(ApiRequest apiRequest, String str) {
        apiRequest.token = str;
    }

    static void setUrl(ApiRequest apiRequest, String str) {
        apiRequest.url = str;
    }

    public byte[] getBodyBytes() {
        if (TextUtils.isEmpty(this.body)) {
            return new byte[0];
        }
        if (this.encrypted) {
            // The timestamp is read from extraParams, so it is the one build() stamped or one
            // supplied through addExtraParams.
            return RequestSigner.encryptBody(this.secret, (String) this.extraParams.get("timestamp"), this.body);
        }
        // Without encryption the body is converted with the platform default charset.
        return this.body.getBytes();
    }

    public String getSignedQuery() {
        return RequestSigner.signUrl(this.url, this.token, this.extraParams);
    }
}
