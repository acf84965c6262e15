/*
 * Builds JSON bodies for disaster reports and events and posts them over HTTP on one shared
 * background thread. base fills in the fields every message carries, and sendReport and sendEvent
 * add their own before handing the body to send. send opens the connection, writes the body and
 * logs the response code. Requests from every instance wait on the same single thread, so they go
 * out one at a time in the order they were made.
 */
package com.miui.miapm.disaster;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.fenririx.Logger;
import com.miui.miapm.upload.constants.Constants;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The disaster reporter the safe-mode screen uses: sendReport sends a disaster's report, sendEvent sends a named
 * event, each as one JSON POST to the telemetry host (setting "miapm.server" overrides it).
 */
public class DisasterReporter {
    /**
     * Static, so all reporters share one worker thread and one queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final Context context;
    private final boolean devFlag;

    public DisasterReporter(Context context, boolean devFlag) {
        // Keeps the application context, so a reporter built from an activity does not hold on to
        // that activity.
        this.context = context.getApplicationContext();
        this.devFlag = devFlag;
    }

    /** Sends the disaster's report. */
    public void sendReport(Context context, DisasterInfo info) {
        try {
            // If building the body throws, the error is logged below and the report is not sent.
            JSONObject body = base("disaster").put("reason", info.reason).put("module", info.module)
                    .put("type", info.type).put("message", info.message).put("stack", info.stack)
                    .put("process", info.processName).put("uptime", info.uptime).put("time", info.timestamp);
            send("/disaster/report", body, null);
        } catch (Exception e) {
            Logger.error("DisasterReporter", "report failed: " + e.getMessage());
        }
    }

    /** Sends a named event, then runs the callback on the main thread whatever the outcome. */
    public void sendEvent(Context context, String event, Runnable callback) {
        try {
            // If building the body throws, the callback runs at once on the calling thread rather
            // than on the main thread.
            send("/disaster/event", base(event), callback);
        } catch (Exception e) {
            Logger.error("DisasterReporter", "event failed: " + e.getMessage());
            if (callback != null) callback.run();
        }
    }

    /**
     * Every body names its event and carries the package, the device model, the SDK level and the
     * dev flag.
     */
    private JSONObject base(String event) throws Exception {
        return new JSONObject().put("event", event).put("pkg", context.getPackageName())
                .put("model", Build.MODEL).put("sdk", Build.VERSION.SDK_INT).put("dev", devFlag);
    }

    private void send(final String path, final JSONObject body, final Runnable callback) {
        EXECUTOR.execute(() -> {
            try {
                // Read at send time, so changing the system property affects the next request;
                // without it, the first entry of Constants.apiHosts is used over https.
                String server = System.getProperty("miapm.server", "https://" + Constants.apiHosts.get(0));
                HttpURLConnection conn = (HttpURLConnection) new URL(server + path).openConnection();
                // Ten seconds each for connecting and for reading, so one stuck request holds the
                // queue only that long per phase.
                conn.setConnectTimeout(10_000);
                conn.setReadTimeout(10_000);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                // getResponseCode waits for the server's answer; the status is only logged and is
                // not checked or retried.
                Logger.debug("DisasterReporter", path + " -> " + conn.getResponseCode());
                conn.disconnect();
            } catch (Exception e) {
                Logger.error("DisasterReporter", path + " failed: " + e.getMessage());
            }
            // Runs after success and failure alike, posted to the main looper so the callback can
            // touch the UI.
            if (callback != null) new Handler(Looper.getMainLooper()).post(callback);
        });
    }
}
