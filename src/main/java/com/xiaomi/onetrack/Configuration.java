package com.xiaomi.onetrack;

/** How an app's OneTrack instance reports: its ids, region and mode. */
public class Configuration {
    private final Builder b;

    private Configuration(Builder builder) {
        this.b = builder;
    }

    public String getAppId() { return b.appId; }
    public String getProjectId() { return b.projectId; }
    public String getPrivateKeyId() { return b.privateKeyId; }
    public boolean isInternational() { return b.international; }
    public String getRegion() { return b.region; }
    public OneTrack.Mode getMode() { return b.mode; }
    public boolean isExceptionCatcherEnable() { return b.exceptionCatcherEnable; }
    public String getAdEventAppId() { return b.adEventAppId; }
    public String getInstanceId() { return b.instanceId; }

    public static class Builder {
        private String appId, projectId, privateKeyId, region, adEventAppId, instanceId;
        private boolean international, exceptionCatcherEnable;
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

        public Configuration build() { return new Configuration(this); }
    }
}
