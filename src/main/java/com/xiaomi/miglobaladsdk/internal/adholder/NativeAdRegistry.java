/*
 * Process-wide slot holding the most recently registered ad holder; the nested class creates the
 * single instance only when getInstance first loads it.
 */
package com.xiaomi.miglobaladsdk.internal.adholder;

public class NativeAdRegistry {
    private NativeAdHolder adHolder;

    private NativeAdRegistry() {}

    private abstract static class InstanceHolder {
        static NativeAdRegistry INSTANCE = new NativeAdRegistry();
    }

    public static NativeAdRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public NativeAdHolder getAdHolder() {
        return adHolder;
    }

    public void setAdHolder(NativeAdHolder adHolder) {
        this.adHolder = adHolder;
    }

}
