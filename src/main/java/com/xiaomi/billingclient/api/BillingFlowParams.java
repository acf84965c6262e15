/*
 * Holds the parameters of one purchase flow as an immutable value built through Builder. The
 * setters store values on the builder, and build copies them into final fields, so later builder
 * changes never affect an instance that was already built. Fields that are never set stay null,
 * and nothing is validated here.
 */
package com.xiaomi.billingclient.api;

public class BillingFlowParams {
    private final String mObfuscatedAccountId;
    private final String mObfuscatedProfileId;
    private final SkuDetails mSkuDetails;
    private final String mWebHookUrl;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getObfuscatedAccountId() {
        return this.mObfuscatedAccountId;
    }

    public String getObfuscatedProfileId() {
        return this.mObfuscatedProfileId;
    }

    public SkuDetails getSkuDetails() {
        return this.mSkuDetails;
    }

    public String getWebHookUrl() {
        return this.mWebHookUrl;
    }

    /**
     * Copies each builder field once. The SkuDetails reference itself is shared, not cloned.
     */
    private BillingFlowParams(Builder builder) {
        this.mSkuDetails = builder.skuDetails;
        this.mObfuscatedAccountId = builder.obfuscatedAccountId;
        this.mObfuscatedProfileId = builder.obfuscatedProfileId;
        this.mWebHookUrl = builder.webHookUrl;
    }

    public static class Builder {
        private String obfuscatedAccountId;
        private String obfuscatedProfileId;
        private SkuDetails skuDetails;
        private String webHookUrl;

        private Builder() {
        }

        /**
         * Each call creates a fresh instance from the builder's current values, so one builder can
         * produce several params objects.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(this);
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        public Builder setObfuscatedProfileId(String obfuscatedProfileId) {
            this.obfuscatedProfileId = obfuscatedProfileId;
            return this;
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setWebHookUrl(String webHookUrl) {
            this.webHookUrl = webHookUrl;
            return this;
        }
    }
}
