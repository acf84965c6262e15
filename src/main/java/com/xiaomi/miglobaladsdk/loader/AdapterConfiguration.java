package com.xiaomi.miglobaladsdk.loader;

import android.content.Context;

import java.util.Map;

/** One ad network's setup: starts its SDK and names its adapter class for each ad-type key. */
public interface AdapterConfiguration {
    void initializeNetwork(Context context, Map<String, Object> configuration);

    Map<String, String> getAdapterMap();
}
