// Stand-in for the vendor's API-monitor SDK (com.commoncomponent.apimonitor, not on Maven Central):
// the report of one monitored call, built field by field by app.monitor.ApiMonitorEventListener.
package com.commoncomponent.apimonitor.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects one call's report as named values in insertion order: set stores or replaces a value,
 * add appends to a list under the name so a repeated phase keeps every duration, and build copies
 * the map into an unmodifiable one, so later builder calls leave a built bean unchanged.
 */
public final class ApiMonitorDataBean {
    /** The fields set, by name; the durations of each phase as lists (a call may connect twice). */
    public final Map<String, Object> fields;

    private ApiMonitorDataBean(Map<String, Object> fields) {
        this.fields = Collections.unmodifiableMap(new LinkedHashMap<>(fields));
    }

    @Override
    public String toString() {
        return fields.toString();
    }

    public static final class Builder {
        private final Map<String, Object> fields = new LinkedHashMap<>();

        private Builder set(String name, Object value) {
            fields.put(name, value);
            return this;
        }

        @SuppressWarnings("unchecked")
        private Builder add(String name, Object value) {
            ((List<Object>) fields.computeIfAbsent(name, k -> new ArrayList<>())).add(value);
            return this;
        }

        public ApiMonitorDataBean build() {
            return new ApiMonitorDataBean(fields);
        }

        /**
         * The getters read back from the builder before build; these duration getters give 0 when
         * unset, while getIps and getNetCode give null.
         */
        public long getFailedDuration() {
            return (Long) fields.getOrDefault("failedDuration", 0L);
        }

        public long getFinishDuration() {
            return (Long) fields.getOrDefault("finishDuration", 0L);
        }

        @SuppressWarnings("unchecked")
        public List<String> getIps() {
            return (List<String>) fields.get("ips");
        }

        public Integer getNetCode() {
            return (Integer) fields.get("netCode");
        }

        public Builder addConnect(long ms) { return add("connect", ms); }
        public Builder addDns(long ms) { return add("dns", ms); }
        public Builder addHandShake(long ms) { return add("handShake", ms); }
        public Builder addIp(String ip) { return add("ips", ip); }
        public Builder addProxy(long ms) { return add("proxy", ms); }
        public Builder addRequestDataSend(long ms) { return add("requestDataSend", ms); }
        public Builder addResponseAllByte(long ms) { return add("responseAllByte", ms); }
        public Builder addResponseFirstByte(long ms) { return add("responseFirstByte", ms); }
        public Builder addttfb(long ms) { return add("ttfb", ms); }
        public Builder setAppId(String v) { return set("appId", v); }
        public Builder setAppVersionCode(int v) { return set("appVersionCode", v); }
        public Builder setCdnAddress(String v) { return set("cdnAddress", v); }
        public Builder setCdnCache(String v) { return set("cdnCache", v); }
        public Builder setCdnProvider(String v) { return set("cdnProvider", v); }
        public Builder setChannel(String v) { return set("channel", v); }
        public Builder setConnectErrorMsg(String v) { return set("connectErrorMsg", v); }
        public Builder setConnectErrorMsgDesc(String v) { return set("connectErrorMsgDesc", v); }
        public Builder setDateTime(long v) { return set("dateTime", v); }
        public Builder setErrorCauseDesc(String v) { return set("errorCauseDesc", v); }
        public Builder setErrorMsg(String v) { return set("errorMsg", v); }
        public Builder setErrorMsgDesc(String v) { return set("errorMsgDesc", v); }
        public Builder setFailedDuration(long v) { return set("failedDuration", v); }
        public Builder setFinishDuration(long v) { return set("finishDuration", v); }
        public Builder setHost(String v) { return set("host", v); }
        public Builder setLastRequestBodyLength(Float v) { return set("lastRequestBodyLength", v); }
        public Builder setLastRequestHeadLength(Float v) { return set("lastRequestHeadLength", v); }
        public Builder setLastResponseByteLength(Float v) { return set("lastResponseByteLength", v); }
        public Builder setLocalIP(String v) { return set("localIP", v); }
        public Builder setNetCode(int v) { return set("netCode", v); }
        public Builder setPackageName(String v) { return set("packageName", v); }
        public Builder setPath(String v) { return set("path", v); }
        public Builder setPort(int v) { return set("port", v); }
        public Builder setProtocol(String v) { return set("protocol", v); }
        public Builder setScheme(String v) { return set("scheme", v); }
        public Builder setSdkVersionCode(int v) { return set("sdkVersionCode", v); }
        public Builder setStep(String v) { return set("step", v); }
        public Builder setSuccess(boolean v) { return set("success", v); }
        public Builder setUseGet(boolean v) { return set("useGet", v); }
        public Builder setUserId(String v) { return set("userId", v); }
    }
}
