/*
 * Staging endpoints for the DSP config request and the native-ad style config request; the class
 * cannot be instantiated.
 */
package com.xiaomi.miglobaladsdk.config.mediationconfig;

final class ConfigConstant {
    static final String SDK_CONFIG_HOST_STAGING = "https://staging.adconfig.example/config/v2/getdspconfig";
    static final String SDK_STYLE_CONFIG_HOST_STAGING = "https://staging.adconfig.example/config/v2/getstyleconfig";

    private ConfigConstant() {
    }
}
