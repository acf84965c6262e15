/*
 * Batches analytics events and posts them over HTTP. Every queue operation runs on one daemon
 * worker thread, so the unsynchronized map is touched only there. dispatch enqueues an event; the
 * first event of a queue schedules a delayed flush, and reaching the batch size uploads at once.
 * Queue names join channel and key with a slash, and upload splits them at the first slash into
 * the URL path and the body's key.
 */
package com.xiaomi.onetrack.dispatch;

import com.fenririx.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Queues events per channel and key and uploads them in batches: as soon as BATCH_SIZE are queued,
 * else FLUSH_DELAY_MS after the first. A failed upload keeps its events for the next one (at most
 * MAX_QUEUED per queue). The server comes from the setting "onetrack.server" (a system property);
 * the default is a placeholder host.
 */
public class TrackDispatcher {
    public static final int BATCH_SIZE = 10;
    public static final long FLUSH_DELAY_MS = 5_000L;
    /**
     * Cap per queue. Once it is reached, each new event pushes out the oldest one.
     */
    private static final int MAX_QUEUED = 1_000;
    private static final String DEFAULT_SERVER = "https://tracking.example";
    private static final TrackDispatcher INSTANCE = new TrackDispatcher();

    /**
     * A single thread runs tasks one at a time, which serializes all access to queues.
     */
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "Track-Worker");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, List<JSONObject>> queues = new LinkedHashMap<>();

    public static TrackDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(final String channel, final String key, final JSONObject event) {
        worker.execute(() -> {
            String queue = channel + "/" + key;
            List<JSONObject> events = queues.get(queue);
            if (events == null) {
                queues.put(queue, events = new ArrayList<>());
                // The timer belongs to the queue name, not to this list. If a batch upload empties
                // the queue and a new list is created, this older timer can send the new list
                // before that list's own delay ends.
                worker.schedule(() -> upload(queue), FLUSH_DELAY_MS, TimeUnit.MILLISECONDS);
            }
            // Example: with 1000 events queued, the oldest is removed before the add, so the queue
            // stays at 1000.
            if (events.size() >= MAX_QUEUED) events.remove(0);
            events.add(event);
            // Example: the tenth event triggers an immediate upload. The scheduled flush then
            // finds no queue and returns.
            if (events.size() >= BATCH_SIZE) upload(queue);
        });
    }

    public void onRegionChanged(String oldRegion, boolean oneTrackChannel) {
        Logger.debug("TrackDispatcher", "region changed from " + oldRegion + ", channel " + (oneTrackChannel ? "OneTrack" : "PubSub"));
    }

    /** Runs on the worker thread. */
    private void upload(String queue) {
        // The queue is removed before sending, so events dispatched during the request start a
        // fresh list with its own timer.
        List<JSONObject> events = queues.remove(queue);
        if (events == null || events.isEmpty()) return;
        int slash = queue.indexOf('/');
        // The property is read on every upload, so a change applies from the next batch on.
        String server = System.getProperty("onetrack.server", DEFAULT_SERVER);
        try {
            JSONObject body = new JSONObject().put("key", queue.substring(slash + 1)).put("events", new JSONArray(events));
            // Example: queue "pubsub/p1" posts {"key":"p1","events":[...]} to the server plus
            // "/pubsub/batch".
            HttpURLConnection conn = (HttpURLConnection) new URL(server + "/" + queue.substring(0, slash) + "/batch").openConnection();
            conn.setConnectTimeout(10_000);
            conn.setReadTimeout(10_000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            conn.disconnect();
            // Any status outside 200 to 299 counts as a failure and goes to the catch block.
            if (code / 100 != 2) throw new java.io.IOException("HTTP " + code);
        } catch (Exception e) {
            Logger.error("TrackDispatcher", "upload of " + events.size() + " events failed: " + e.getMessage());
            // Failed events go back in front of anything queued meanwhile, which keeps send order.
            // The list is then trimmed from the front to MAX_QUEUED, dropping the oldest events.
            List<JSONObject> again = queues.get(queue);
            if (again == null) {
                queues.put(queue, again = new ArrayList<>());
                worker.schedule(() -> upload(queue), FLUSH_DELAY_MS, TimeUnit.MILLISECONDS);
            }
            again.addAll(0, events);
            while (again.size() > MAX_QUEUED) again.remove(0);
        }
    }
}
