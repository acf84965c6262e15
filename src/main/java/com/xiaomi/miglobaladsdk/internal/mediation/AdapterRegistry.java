package com.xiaomi.miglobaladsdk.internal.mediation;

import com.xiaomi.miglobaladsdk.loader.AdapterConfiguration;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ads.AdCommons;

/**
 * Ad-type key (the config's DSP id) to adapter class name. The keys come from each network's
 * adapter configuration, found by class name, and from MiAdManager.addAdapterClass.
 */
public final class AdapterRegistry {
    static final String[] CONFIGURATIONS = {"com.xiaomi.mobileads.applovin.ApplovinAdapterConfiguration"};
    private static final AdapterRegistry INSTANCE = new AdapterRegistry();
    private final Map<String, String> adapters = new HashMap<>();
    private final List<AdapterConfiguration> configurations = new ArrayList<>();

    private AdapterRegistry() {
        // Networks without an adapter configuration of their own.
        adapters.put("mti", "com.xiaomi.mobileads.mytarget.MyTargetInterstitialAdapter");
        adapters.put("mtr", "com.xiaomi.mobileads.mytarget.MyTargetRewardedVideoAdapter");
        adapters.put("abr", "com.xiaomi.mobileads.admob.AdmobRewardedVideoAdapter");
        for (String name : CONFIGURATIONS) {
            AdapterConfiguration configuration = (AdapterConfiguration) AdCommons.newInstanceOf(name, AdapterConfiguration.class);
            if (configuration != null) {
                configurations.add(configuration);
                adapters.putAll(configuration.getAdapterMap());
            }
        }
    }

    public static AdapterRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void addAdapterClass(String key, String className) {
        adapters.put(key, className);
    }

    List<AdapterConfiguration> getConfigurations() {
        return configurations;
    }

    /** A new adapter for the key, or null when no class is known or it cannot be made. */
    public NativeAdAdapter createAdapter(String key) {
        String name;
        synchronized (this) {
            name = adapters.get(key);
        }
        return name == null ? null : (NativeAdAdapter) AdCommons.newInstanceOf(name, NativeAdAdapter.class);
    }
}
