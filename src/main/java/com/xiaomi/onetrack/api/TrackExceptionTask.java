/*
 * Reports one exception as an onetrack_bug_report event through the tracker's callback. The
 * constructor captures every detail at call time, including the timestamp. At run, extra
 * parameters are built from the tracker and the params map, and EventUtils assembles the event
 * with the tracker's config and analysis config. Nothing is sent once the tracker is closed, and
 * custom reports must use one of three fixed crash types.
 */
package com.xiaomi.onetrack.api;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.xiaomi.onetrack.util.Logger;

class TrackExceptionTask implements Runnable {
    final BaseOneTrack tracker;
    /**
     * When true, crashType must be java, anr or native, or the report is dropped.
     */
    final boolean customCrash;
    final String crashType;
    final Map params;
    final String category;
    final String subject;
    final String message;
    final String stackTrace;
    final String detail;
    /**
     * The event time is supplied by the caller; run does not read the clock.
     */
    final long timestamp;

    TrackExceptionTask(BaseOneTrack tracker, boolean customCrash,
                       String crashType, Map params, String category, String subject,
                       String message, String stackTrace, String detail, long timestamp) {
        this.tracker = tracker;
        this.customCrash = customCrash;
        this.crashType = crashType;
        this.params = params;
        this.category = category;
        this.subject = subject;
        this.message = message;
        this.stackTrace = stackTrace;
        this.detail = detail;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        try {
            if (tracker.isClosed()) return;

            List<String> crashTypes = Arrays.asList("java", "anr", "native");

            // Only custom reports are checked: customCrash true with crashType "oom" logs a
            // warning and sends nothing, while customCrash false sends any crashType, including
            // null.
            if (customCrash && !crashTypes.contains(crashType)) {
                Logger.w("BaseOneTrackImp", "track custom exception failed, crashType invalid!!!");
                return;
            }

            JSONObject extraParams = BaseOneTrack.buildExtraParams(tracker, params);
            tracker.getCallback().onEvent("onetrack_bug_report",
                    EventUtils.buildBugReportEvent(category,
                            subject,
                            crashType, message,
                            stackTrace,
                            detail,
                            timestamp,
                            tracker.config,
                            extraParams,
                            tracker.analysisConfig,
                            customCrash));
        } catch (Exception e) {
            // Errors while building or sending are logged and swallowed, so the report is lost
            // without reaching the caller.
            Logger.e("BaseOneTrackImp", "trackException error: " + e.toString());
        }
    }
}
