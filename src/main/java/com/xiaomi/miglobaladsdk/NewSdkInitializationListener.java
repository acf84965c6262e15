package com.xiaomi.miglobaladsdk;

/** A listener that also hears why init failed. */
public interface NewSdkInitializationListener extends SdkInitializationListener {
    void onInitializationFailed(String message);
}
