/*
 * Backend that hands each event to the system analytics package as a service intent. The intent
 * carries the channel, the key and the raw event JSON, so nothing is queued inside the app.
 */
package com.xiaomi.onetrack.api;

import android.content.Intent;

import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.app.AppContext;

import java.util.Map;

/** OneTrack channel on the vendor OS: events are handed to the system analytics service. */
public class SystemTrackImp extends LocalTrackImp {
    public SystemTrackImp(Configuration configuration, Map<String, String> options) {
        this("onetrack", configuration.getAppId());
    }

    protected SystemTrackImp(String channel, String key) {
        super(channel, key);
    }

    @Override
    public void onEvent(String eventName, String eventJson) {
        if (!enabled) return;
        // Relies on AppContext having been initialized, which BaseOneTrack's constructor does.
        AppContext.getContext().startService(new Intent("com.miui.analytics.ONETRACK_EVENT").setPackage("com.miui.analytics")
                .putExtra("channel", channel).putExtra("key", key).putExtra("event", eventJson));
    }
}
