/*
 * Turns push message extras into a system notification, either at once through handleNotification
 * or later through a JobScheduler job whose extras handleJobNotification turns back into a Bundle.
 * The id of each message comes from the hash of its push_id, and that one number serves as job id,
 * PendingIntent request code and notification id. A second message with the same push_id therefore
 * replaces the pending job and the shown notification. The tap intent carries every extra plus the
 * router fields. trackEvent and trackClick only forward to EventReporter.
 */
package util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.miui.global.module_push.PushRouteActivity;
import com.miui.global.module_push.jobservice.NotificationJobService;

/**
 * Shows push messages as notifications whose tap opens PushRouteActivity: with a "url" the router
 * views that link (actionType 2), else it opens the launcher activity (actionType 1).
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "push_channel";

    public static void trackEvent(Context context, String type, String pushId, String clusterId, String reportType) {
        EventReporter.report(type, "push_event", clusterId, "push_id=" + pushId + " report_type=" + reportType);
    }

    public static void trackClick(Context context, String type, String pushId, String clusterId, String reportType) {
        EventReporter.report(type, "push_click", clusterId, "push_id=" + pushId + " report_type=" + reportType);
    }

    /** Shows the message later through NotificationJobService. */
    public static void scheduleNotification(Context context, Bundle extras, long delayMillis) {
        PersistableBundle job = new PersistableBundle();
        // Only string values survive the copy: getString gives null for a key holding another
        // type, so that key is stored as null.
        for (String key : extras.keySet()) job.putString(key, extras.getString(key));
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // JobScheduler replaces a job that has the same id, so a rescheduled push_id keeps only
        // its latest job, and every message without a push_id shares id 0. The deadline gives the
        // system one extra minute: for example, a 5000 ms delay runs between 5 and 65 seconds.
        scheduler.schedule(new JobInfo.Builder(notificationId(extras), new ComponentName(context, NotificationJobService.class))
                .setMinimumLatency(delayMillis).setOverrideDeadline(delayMillis + 60_000L).setExtras(job).build());
    }

    public static void handleJobNotification(Context context, PersistableBundle extras) {
        Bundle bundle = new Bundle();
        for (String key : extras.keySet()) bundle.putString(key, extras.getString(key));
        handleNotification(context, bundle);
    }

    public static void handleNotification(Context context, Bundle extras) {
        // A message without a title is dropped with no log, whether it is shown now or from a job.
        if (extras == null || TextUtils.isEmpty(extras.getString("title"))) return;
        int id = notificationId(extras);
        String url = extras.getString("url");
        // The message extras go in first and the router fields after them, so a message key named
        // actionType or notification_id is overwritten.
        Intent intent = new Intent(context, PushRouteActivity.class).putExtras(extras)
                .putExtra("fromMiPush", true).putExtra("notification_id", id)
                .putExtra("actionType", TextUtils.isEmpty(url) ? 1 : 2)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(url)) intent.setData(Uri.parse(url));
        // Extras do not count when the system matches pending intents, so the id as request code
        // keeps different messages apart. FLAG_UPDATE_CURRENT refreshes the extras when the same
        // message is shown again.
        PendingIntent click = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // This runs on each show. Creating a channel that already exists is allowed and does
            // not reset the importance the user chose.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(extras.getString("title")).setContentText(extras.getString("body"))
                .setContentIntent(click).setAutoCancel(true);
        // notify can throw SecurityException when posting is not permitted; the message is then
        // only logged.
        try {
            NotificationManagerCompat.from(context).notify(id, builder.build());
        } catch (SecurityException e) {
            PushLog.debug("no notification permission: " + e.getMessage());
        }
    }

    /**
     * The mask clears the sign bit, so ids are never negative. For example, a hashCode of -5
     * becomes 2147483643, and a missing push_id gives 0.
     */
    private static int notificationId(Bundle extras) {
        String pushId = extras.getString("push_id");
        return pushId == null ? 0 : pushId.hashCode() & 0x7fffffff;
    }
}
