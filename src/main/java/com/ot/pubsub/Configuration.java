/*
 * Holds a publisher's settings, filled in through Builder and read through getters. Configuration
 * keeps a reference to the Builder it was built from and reads every value from it, so the two
 * share state.
 */
package com.ot.pubsub;

/** How a PubSub publisher reports: its project, key, region and payload handling. */
public class Configuration {
    private final Builder builder;

    private Configuration(Builder builder) {
        this.builder = builder;
    }

    public String getProjectId() { return builder.projectId; }
    public String getPrivateKeyId() { return builder.privateKeyId; }
    public boolean isInternational() { return builder.international; }
    public String getRegion() { return builder.region; }
    public boolean isOverrideMiuiRegionSetting() { return builder.overrideMiuiRegionSetting; }
    public boolean isNeedGzipAndEncrypt() { return builder.needGzipAndEncrypt; }

    public static class Builder {
        private String projectId, privateKeyId, region;
        /**
         * needGzipAndEncrypt defaults to true, the other two booleans to false and the strings to
         * null.
         */
        private boolean international, overrideMiuiRegionSetting, needGzipAndEncrypt = true;

        public Builder setProjectId(String projectId) { this.projectId = projectId; return this; }
        public Builder setPrivateKeyId(String privateKeyId) { this.privateKeyId = privateKeyId; return this; }
        public Builder setInternational(boolean international) { this.international = international; return this; }
        public Builder setRegion(String region) { this.region = region; return this; }
        public Builder setOverrideMiuiRegionSetting(boolean override) { this.overrideMiuiRegionSetting = override; return this; }
        public Builder setNeedGzipAndEncrypt(boolean need) { this.needGzipAndEncrypt = need; return this; }

        /**
         * Each call makes a new Configuration over this same builder.
         */
        public Configuration build() { return new Configuration(this); }
    }
}
