package com.xiaomi.onetrack.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Every backend created, so a change of the enabled state reaches all of them. */
public class TrackImpRegistry {
    private static final TrackImpRegistry INSTANCE = new TrackImpRegistry();
    private final List<TrackCallback> backends = new CopyOnWriteArrayList<>();

    public static TrackImpRegistry getInstance() {
        return INSTANCE;
    }

    public void register(TrackCallback callback) {
        backends.add(callback);
    }

    public void setEnabled(boolean enabled) {
        for (TrackCallback callback : backends) callback.onEnabledChanged(enabled);
    }
}
