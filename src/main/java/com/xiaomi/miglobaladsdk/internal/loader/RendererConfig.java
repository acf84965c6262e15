package com.xiaomi.miglobaladsdk.internal.loader;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Class names of the renderers the ad managers register, network-specific ones first; the SDK's
 * own AdRenderer, which binds any ad's texts and images into the style layout, comes last.
 */
public final class RendererConfig {
    private static final Set<String> NAMES = new LinkedHashSet<>();

    static {
        NAMES.add("com.xiaomi.mobileads.mytarget.MytargetAdRenderer");
        NAMES.add("com.xiaomi.mobileads.mytarget.MytargetOpenAdRenderer");
        NAMES.add("com.xiaomi.mobileads.applovin.ApplovinAdRenderer");
        NAMES.add("com.xiaomi.miglobaladsdk.nativead.streamad.AdRenderer");
    }

    private RendererConfig() {
    }

    public static Set<String> getRendererNames() {
        return NAMES;
    }
}
