/*
 * Backend that queues events inside the app. Each event string is parsed back into JSON and handed
 * to the shared dispatcher under a channel name and key, here "onetrack" and the app id.
 * Subclasses reuse the same path with other channel and key values, and onEnabledChanged switches
 * delivery on or off.
 */
package com.xiaomi.onetrack.api;

import android.content.Context;

import com.fenririx.Logger;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.dispatch.TrackDispatcher;

import org.json.JSONObject;

import java.util.Map;

/** OneTrack channel without the system service: the SDK queues and uploads the events itself. */
public class LocalTrackImp implements TrackCallback {
    protected final String channel;
    protected final String key;
    protected volatile boolean enabled = true;

    public LocalTrackImp(Context context, Configuration configuration, Map<String, String> options) {
        // The context and options arguments are unused; only the app id from configuration becomes
        // the key.
        this("onetrack", configuration.getAppId());
    }

    protected LocalTrackImp(String channel, String key) {
        this.channel = channel;
        this.key = key;
    }

    @Override
    public void onEvent(String eventName, String eventJson) {
        if (!enabled) return;
        try {
            // dispatch only enqueues a task on the worker thread, so this call returns before any
            // upload happens.
            TrackDispatcher.getInstance().dispatch(channel, key, new JSONObject(eventJson));
        } catch (Exception e) {
            // An event string that fails to parse is logged and dropped.
            Logger.error("LocalTrackImp", "bad event " + eventName + ": " + e.getMessage());
        }
    }

    @Override
    public void onEventWithExtra(String eventName, String eventJson) {
        onEvent(eventName, eventJson);
    }

    @Override
    public void onErrorCode(int code) {
        Logger.error("LocalTrackImp", "error code " + code);
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        this.enabled = enabled;
    }
}
