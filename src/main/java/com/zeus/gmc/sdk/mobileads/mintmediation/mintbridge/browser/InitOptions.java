/*
 * Holds the settings that configure native SDK initialization: four required values fixed at
 * construction, plus six optional advanced settings. Instances can only be built through Builder,
 * whose create() copies the builder's current values onto a new object. The package-private
 * getters are read by the controller's InitOptions-based init, which forwards every value to the
 * SDK. The optional boxed fields stay null unless their setter was called, so null means "not
 * set", while enableLog falls back to false.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.mintbridge.browser;

import android.app.Activity;

/**
 * Android原生初始化的可选参数
 */
public class InitOptions {

    /**
     * 上下文
     */
    final Activity activity;
    /**
     * 应用的 app key
     */
    final String appKey;
    /**
     * 用户是否已给出 gdpr 授权
     */
    final boolean gdprConsent;
    /**
     * 渠道
     */
    final String channel;

    /**
     * A primitive, so it defaults to false, unlike the boxed optional fields below, which stay
     * null until set.
     */
    private boolean enableLog = false;
    /**
     * 用户自定义的设备ID，高级选项
     */
    private String customDeviceId;
    /**
     * 用户性别，高级选项
     */
    private String userGender;
    /**
     * 用户年龄，高级选项
     */
    private Integer userAge;
    /**
     * CCPA是否限制获取用户信息,true 表示限制,高级选项
     */
    private Boolean usPrivacyLimit;

    /**
     * 用户体验分层，高级选项
     */
    private Boolean userExperience;

    boolean getEnableLog() {
        return enableLog;
    }

    String getCustomDeviceId() {
        return customDeviceId;
    }

    String getUserGender() {
        return userGender;
    }

    Integer getUserAge() {
        return userAge;
    }

    Boolean getUsPrivacyLimit() {
        return usPrivacyLimit;
    }

    Boolean getUserExperience() {
        return userExperience;
    }

    /**
     * Private, so Builder.create() is the only way to obtain an instance; the optional fields are
     * assigned afterwards by the builder.
     */
    private InitOptions(Activity activity, String appKey, boolean gdprConsent, String channel) {
        this.activity = activity;
        this.appKey = appKey;
        this.gdprConsent = gdprConsent;
        this.channel = channel;
    }

    /**
     * Collects the required values in its constructor and the optional ones through chainable
     * setters that each return this.
     */
    public static class Builder{

        final Activity activity;
        final boolean gdprConsent;
        final String channel;

        final String appKey;

        private boolean enableLog;
        private String customDeviceId;
        private String userGender;
        private Integer userAge;
        private Boolean usPrivacyLimit;
        private Boolean userExperience;

        /**
         * Note the argument order (activity, gdprConsent, channel, appKey), which differs from the
         * InitOptions constructor's order; create() maps the values by name.
         */
        public Builder(Activity activity, boolean gdprConsent, String channel, String appKey) {
            this.activity = activity;
            this.gdprConsent = gdprConsent;
            this.channel = channel;
            this.appKey = appKey;
        }


        /**
         * Each call returns a new, independent InitOptions, so setter calls made after create() do
         * not affect objects that were already built.
         */
        public InitOptions create() {
            InitOptions initOptions = new InitOptions(activity, appKey, gdprConsent, channel);
            initOptions.userGender = userGender;
            initOptions.userAge = userAge;
            initOptions.usPrivacyLimit = usPrivacyLimit;
            initOptions.userExperience = userExperience;
            initOptions.customDeviceId = customDeviceId;
            initOptions.enableLog = enableLog;
            return initOptions;
        }


        public Builder setCustomDeviceId(String customDeviceId) {
            this.customDeviceId = customDeviceId;
            return this;
        }

        public Builder setEnableLog(boolean enableLog) {
            this.enableLog = enableLog;
            return this;
        }

        /**
         * Autoboxes the flag, so once this setter has been called the value can no longer go back
         * to null ("not set").
         */
        public Builder setUsPrivacyLimit(boolean usPrivacyLimit) {
            this.usPrivacyLimit = usPrivacyLimit;
            return this;
        }

        /**
         * Stores the age exactly as given; no range check is made here.
         */
        public Builder setUserAge(int userAge) {
            this.userAge = userAge;
            return this;
        }

        public Builder setUserExperience(boolean userExperience) {
            this.userExperience = userExperience;
            return this;
        }

        public Builder setUserGender(String userGender) {
            this.userGender = userGender;
            return this;
        }
    }
}
