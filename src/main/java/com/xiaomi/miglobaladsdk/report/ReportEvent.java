/*
 * Immutable report built through Builder: an ordered string map whose event type sits under key
 * "e". AdReportHelper passes its map to the analytics tracker. Builder setters convert values to
 * strings, skip nulls, and several are aliases that write the same key.
 */
package com.xiaomi.miglobaladsdk.report;

import java.util.LinkedHashMap;
import java.util.Map;

/** One report: an event type and its named values, in the order they were set. */
public class ReportEvent {
    /**
     * Holds the copy made by build, so later Builder changes do not reach it.
     */
    private final Map<String, String> values;

    ReportEvent(Map<String, String> values) {
        this.values = values;
    }

    public String getEventType() {
        return values.get("e");
    }

    public String get(String key) {
        return values.get(key);
    }

    /**
     * A fresh copy each time, so callers cannot change the event.
     */
    public Map<String, String> toMap() {
        return new LinkedHashMap<>(values);
    }

    @Override
    public String toString() {
        return values.toString();
    }

    public static class Builder {
        private final Map<String, String> values = new LinkedHashMap<>();

        /** A null value leaves the key out. */
        public Builder setExtra(String key, Object value) {
            // Primitive parameters are boxed and never null, so setDspLoad or setLoadTime always
            // add their key; setAdCount takes a Long and can be left out.
            if (value != null) {
                values.put(key, String.valueOf(value));
            }
            return this;
        }

        /**
         * Aliases share keys (setEvent with "e", setCostTime with loadTime, setStatus with
         * errorCode, setMessage with errorMsg), and the last write wins: setStatus("3") then
         * setErrorCode("5") gives errorCode "5", kept at its first insertion position.
         */
        public Builder setEventType(String v) { return setExtra("e", v); }
        public Builder setEvent(String v) { return setEventType(v); }
        public Builder setDspLoad(boolean v) { return setExtra("dspLoad", v); }
        public Builder setPositionId(String v) { return setExtra("positionId", v); }
        public Builder setAdTypeName(String v) { return setExtra("dsp", v); }
        public Builder setLoadTime(long v) { return setExtra("loadTime", v); }
        public Builder setCostTime(long v) { return setLoadTime(v); }
        public Builder setAdCount(Long v) { return setExtra("adCount", v); }
        public Builder setPlacementId(String v) { return setExtra("placementId", v); }
        public Builder setErrorCode(String v) { return setExtra("errorCode", v); }
        public Builder setStatus(String v) { return setErrorCode(v); }
        public Builder setErrorMessage(String v) { return setExtra("errorMsg", v); }
        public Builder setMessage(String v) { return setErrorMessage(v); }
        public Builder setDcId(String v) { return setExtra("dcid", v); }
        public Builder setTestFlag(String v) { return setExtra("testFlag", v); }
        public Builder setStyleKey(String v) { return setExtra("styleKey", v); }
        public Builder setNoFill(boolean v) { return setExtra("noFill", v); }
        public Builder setLoadWhen(String v) { return setExtra("loadWhen", v); }
        public Builder setPreLoadWhen(String v) { return setExtra("preLoadWhen", v); }
        public Builder setUserAction(String v) { return setExtra("userAction", v); }
        public Builder setLocalAdFlag(int v) { return setExtra("localAd", v); }
        public Builder setTraceId(String v) { return setExtra("traceId", v); }

        public ReportEvent build() {
            // Copies the map, so one builder can go on to build further events without changing
            // this one.
            return new ReportEvent(new LinkedHashMap<>(values));
        }
    }
}
