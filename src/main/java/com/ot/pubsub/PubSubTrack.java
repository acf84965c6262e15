/*
 * Wraps each message in a JSON envelope and hands it to TrackDispatcher under the configuration's
 * project id. The two flags are static, so setDebugMode and setAccessNetworkEnable affect every
 * instance at once. The Map overload turns the fields into a JSON string and passes it to the
 * String overload, so both go through the same checks.
 */
package com.ot.pubsub;

import android.content.Context;
import android.os.Build;

import com.fenririx.Logger;
import com.xiaomi.onetrack.dispatch.TrackDispatcher;

import org.json.JSONObject;

import java.util.Map;

/** Publishes messages to PubSub topics of a project; they are queued and uploaded in batches. */
public class PubSubTrack {
    /**
     * volatile, so a change made on one thread is seen by publishers on other threads.
     */
    private static volatile boolean debugMode;
    private static volatile boolean networkEnabled = true;
    private final Context context;
    private final Configuration configuration;

    private PubSubTrack(Context context, Configuration configuration) {
        this.context = context.getApplicationContext();
        this.configuration = configuration;
    }

    public static PubSubTrack createInstance(Context context, Configuration configuration) {
        return new PubSubTrack(context, configuration);
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** While false, nothing is published (messages are dropped, not held). */
    public static void setAccessNetworkEnable(Context context, boolean enable) {
        networkEnabled = enable;
    }

    public void publish(String topic, String data) {
        // A null topic is dropped without notice, as is every message while the network flag is
        // off.
        if (!networkEnabled || topic == null) return;
        try {
            // With org.json, putting a null value removes the key, so a null data is left out of
            // the envelope.
            JSONObject message = new JSONObject()
                    .put("topic", topic)
                    .put("ts", System.currentTimeMillis())
                    .put("pkg", context.getPackageName())
                    .put("model", Build.MODEL)
                    .put("region", configuration.getRegion())
                    .put("data", data);
            // The full message is logged only in debug mode.
            if (debugMode) Logger.debug("PubSubTrack", message.toString());
            TrackDispatcher.getInstance().dispatch("pubsub", configuration.getProjectId(), message);
        } catch (Exception e) {
            Logger.error("PubSubTrack", "publish error: " + e.getMessage());
        }
    }

    /** Publishes the event's fields as one JSON message; the event name goes in "event". */
    public void publish(String topic, String eventName, Map<String, ?> fields) {
        try {
            // A null map gives an empty object. Example: fields holding level 3 with event name
            // win publish data holding level 3 and event win. A field already named event is
            // overwritten by the event name.
            JSONObject data = fields == null ? new JSONObject() : new JSONObject(fields);
            publish(topic, data.put("event", eventName).toString());
        } catch (Exception e) {
            Logger.error("PubSubTrack", "publish error: " + e.getMessage());
        }
    }
}
