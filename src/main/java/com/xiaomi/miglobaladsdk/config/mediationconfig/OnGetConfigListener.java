package com.xiaomi.miglobaladsdk.config.mediationconfig;

/** status: -1 a request starts, -200 config ready (fresh or cached), -100 the request failed. */
public interface OnGetConfigListener {
    void onGetConfig(String config, int status, String message);
}
