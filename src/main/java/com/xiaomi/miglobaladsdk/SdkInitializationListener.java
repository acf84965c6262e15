/*
 * Callback the SDK calls when its initialization has finished.
 */
package com.xiaomi.miglobaladsdk;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
