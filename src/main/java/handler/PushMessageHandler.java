package handler;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

import util.NotificationHelper;
import util.PushUtils;

/**
 * Turns push data into a notification: received messages are tracked (event "1"), and one that
 * carries a future "showTime" (epoch ms) waits for it in a job.
 */
public class PushMessageHandler {

    public static void handle(Context context, Map<String, String> data) {
        if (PushUtils.needReport(context, data)) {
            NotificationHelper.trackEvent(context, "1", data.get("push_id"), data.get("cluster_id"), data.get("report_type"));
        }
        Bundle extras = new Bundle();
        for (Map.Entry<String, String> e : data.entrySet()) extras.putString(e.getKey(), e.getValue());
        long delay = 0;
        try {
            String showTime = data.get("showTime");
            if (showTime != null) delay = Long.parseLong(showTime) - System.currentTimeMillis();
        } catch (NumberFormatException ignored) {
        }
        if (delay > 0) {
            NotificationHelper.scheduleNotification(context, extras, delay);
        } else {
            NotificationHelper.handleNotification(context, extras);
        }
    }
}
