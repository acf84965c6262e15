/*
 * Holds the reporting settings of one analytics instance. The nested Builder fills its fields
 * through chained setters, and build() wraps that same builder, so each getter reads the builder's
 * field at the moment of the call. A setter called after build() therefore still changes what an
 * already built Configuration returns.
 */
package com.xiaomi.onetrack;

/** How an app's OneTrack instance reports: its ids, region and mode. */
public class Configuration {
    /**
     * Shared with the Builder that made this instance, not a copy of its values.
     */
    private final Builder builder;

    private Configuration(Builder builder) {
        this.builder = builder;
    }

    public String getAppId() { return builder.appId; }
    public String getProjectId() { return builder.projectId; }
    public String getPrivateKeyId() { return builder.privateKeyId; }
    public boolean isInternational() { return builder.international; }
    public String getRegion() { return builder.region; }
    public OneTrack.Mode getMode() { return builder.mode; }
    public boolean isExceptionCatcherEnable() { return builder.exceptionCatcherEnable; }
    public String getAdEventAppId() { return builder.adEventAppId; }
    public String getInstanceId() { return builder.instanceId; }

    public static class Builder {
        private String appId, projectId, privateKeyId, region, adEventAppId, instanceId;
        private boolean international, exceptionCatcherEnable;
        /**
         * Mode is APP unless setMode is called. Every other field stays null or false until it is
         * set.
         */
        private OneTrack.Mode mode = OneTrack.Mode.APP;

        public Builder setAppId(String appId) { this.appId = appId; return this; }
        public Builder setProjectId(String projectId) { this.projectId = projectId; return this; }
        public Builder setPrivateKeyId(String privateKeyId) { this.privateKeyId = privateKeyId; return this; }
        public Builder setInternational(boolean international) { this.international = international; return this; }
        public Builder setRegion(String region) { this.region = region; return this; }
        public Builder setMode(OneTrack.Mode mode) { this.mode = mode; return this; }
        public Builder setExceptionCatcherEnable(boolean enable) { this.exceptionCatcherEnable = enable; return this; }
        public Builder setAdEventAppId(String adEventAppId) { this.adEventAppId = adEventAppId; return this; }
        public Builder setInstanceId(String instanceId) { this.instanceId = instanceId; return this; }

        /**
         * Passes the builder itself. Two build() calls on one builder give two Configurations that
         * share the same state.
         */
        public Configuration build() { return new Configuration(this); }
    }
}
