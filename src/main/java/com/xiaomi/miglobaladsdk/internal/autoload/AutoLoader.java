package com.xiaomi.miglobaladsdk.internal.autoload;

import android.text.TextUtils;

import com.xiaomi.miglobaladsdk.internal.nativemanager.NativeAdManagerInternal;

import java.util.ArrayList;
import java.util.List;

/** Managers with auto request on are preloaded here once the SDK is ready. */
public final class AutoLoader {
    private static final AutoLoader INSTANCE = new AutoLoader();
    private final List<NativeAdManagerInternal> managers = new ArrayList<>();

    public static AutoLoader getInstance() {
        return INSTANCE;
    }

    public synchronized void register(NativeAdManagerInternal manager) {
        if (!managers.contains(manager)) {
            managers.add(manager);
        }
    }

    public synchronized void unregister(NativeAdManagerInternal manager) {
        managers.remove(manager);
    }

    /** Preloads every registered manager, or only the one of this tag id when it is given. */
    public void autoLoad(String tagId, int reason) {
        List<NativeAdManagerInternal> copy;
        synchronized (this) {
            copy = new ArrayList<>(managers);
        }
        for (NativeAdManagerInternal m : copy) {
            if (TextUtils.isEmpty(tagId) || tagId.equals(m.getPositionId())) {
                m.requestAd(true);
            }
        }
    }
}
