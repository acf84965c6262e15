package com.xiaomi.miglobaladsdk.internal.nativemanager;

import com.xiaomi.miglobaladsdk.internal.loader.AdLoader;

/** A manager's loaders by DSP id. */
interface AdLoaderProvider {
    /** The loader of this DSP id, or null when the manager has none. */
    AdLoader setConfigBucketId(String requestId);
}
