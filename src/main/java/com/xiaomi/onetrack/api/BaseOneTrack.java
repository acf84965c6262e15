/*
 * Base of one analytics tracker. The constructor stores the application context, records the
 * configured region and sets the process-wide channel flag. track then builds a JSON string from
 * common fields plus the caller's parameters and hands it to whatever backend the subclass's
 * getTrackImp returns. The static flags are shared by all trackers, so the most recently
 * constructed one decides isOneTrackChannel.
 */
package com.xiaomi.onetrack.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.app.AppContext;
import com.xiaomi.onetrack.util.OneTrackUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * One tracker: stamps each event with the SDK's common fields and hands it to the backend of the
 * current channel (getTrackImp).
 */
public abstract class BaseOneTrack {
    static volatile boolean isOneTrackChannel;
    static volatile boolean regionOverridden;
    protected final Context context;
    protected final Configuration configuration;
    protected final Map<String, String> trackOptions = new HashMap<>();
    protected TrackCallback oneTrackImp;
    /**
     * Random per instance, so every event from one tracker carries the same session id.
     */
    private final String sessionId = UUID.randomUUID().toString();
    private volatile boolean enabled = true;

    protected BaseOneTrack(Context context, Configuration configuration) {
        this.context = context;
        this.configuration = configuration;
        AppContext.init(context);
        // The false flag marks the region as coming from configuration. update passes true when
        // the device's region changes.
        OneTrackUtil.setRegion(configuration.getRegion(), configuration.isInternational(), false);
        trackOptions.put("mode", configuration.getMode().name());
        // With null, isOneTrackRegion falls back to the region stored on the line above.
        isOneTrackChannel = OneTrackUtil.isOneTrackRegion(null);
    }

    protected abstract void initTrackImp(Context context);

    protected abstract TrackCallback getTrackImp();

    protected abstract boolean useSystemTrack();

    /** The device's region changed to the given one. */
    public void update(String region) {
        String old = configuration.getRegion();
        // Only the utility's region changes; configuration keeps its own region, so later events
        // still put the configured region in their region field.
        OneTrackUtil.setRegion(region, configuration.isInternational(), true);
        OneTrackImpl.onRegionChanged(old, region);
    }

    public boolean isEnabled() {
        return enabled;
    }

    protected boolean isSystemTrackSupported() {
        // Both this check and isSystemServiceAvailable look for the same package, so they always
        // agree.
        return isInstalled("com.miui.analytics");
    }

    protected boolean isSystemServiceAvailable() {
        return isInstalled("com.miui.analytics");
    }

    private boolean isInstalled(String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void track(String eventName, Map<String, ?> params) {
        // An event with a null name is dropped without any log.
        if (!enabled || eventName == null) return;
        try {
            // A null params map becomes an empty JSON object; otherwise the map is converted
            // through JSONObject's map constructor.
            JSONObject event = new JSONObject()
                    .put("event", eventName)
                    .put("ts", System.currentTimeMillis())
                    .put("app_id", configuration.getAppId())
                    .put("project_id", configuration.getProjectId())
                    .put("session_id", sessionId)
                    .put("pkg", context.getPackageName())
                    .put("model", Build.MODEL)
                    .put("os_ver", Build.VERSION.RELEASE)
                    .put("region", configuration.getRegion())
                    .put("lang", Locale.getDefault().toLanguageTag())
                    .put("params", params == null ? new JSONObject() : new JSONObject(params));
            getTrackImp().onEvent(eventName, event.toString());
        } catch (Exception e) {
            com.fenririx.Logger.error("BaseOneTrackImp", "track error: " + e.getMessage());
        }
    }
}
