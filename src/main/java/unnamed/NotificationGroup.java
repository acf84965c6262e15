/*
 * Tracks how often one notification group has been shown, schedules each showing as a JobScheduler
 * job and posts the notification when that showing comes. Its state lives in private shared
 * preferences under keys suffixed with groupId, so counts survive restarts. schedule queues a job
 * with id 300 + groupId whose extras carry the group id. applyExtras posts through
 * NotificationHelper unless the shown count has reached times, then raises that count and records
 * the time.
 */
package unnamed;

import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PersistableBundle;

import androidx.annotation.Keep;

import com.xiaomi.glgm.localpush.scheduler.ActiveNotificationScheduler;

/**
 * One group of re-engagement notifications: shown `times` times, `intervalMinutes` apart; each
 * showing is one run of job 300 + groupId. A tap opens the link through JoinActivity.
 */
@Keep
public class NotificationGroup {
    public int groupId;
    public int times;
    public long intervalMinutes;
    public String title;
    public String content;
    public String link;

    /**
     * One preferences file holds every group; the groupId suffix on each key keeps groups apart,
     * and two instances with the same groupId share one count.
     */
    static SharedPreferences state() {
        return AppContext.get().getSharedPreferences("glgm_active_notification", Context.MODE_PRIVATE);
    }

    /**
     * A group never shown reads as 0.
     */
    public int getShownCount() {
        return state().getInt("shown_" + groupId, 0);
    }

    /**
     * With times 3 the group is finished after its third showing; times 0 or less makes it
     * finished before any showing.
     */
    public boolean isFinished() {
        return getShownCount() >= times;
    }

    public void setLastTime(long time) {
        state().edit().putLong("last_" + groupId, time).apply();
    }

    /** Schedules the group's next showing, its interval (plus the delay) after now. */
    public void schedule(long delayMs) {
        // The extras carry the group id so the job's handler can tell which group the job is for.
        PersistableBundle extras = new PersistableBundle();
        extras.putInt("active_notification_group_id", groupId);
        // Each group has its own job id (group 2 uses 302); with intervalMinutes 60 and delayMs
        // 5000 the minimum latency is 3,600,000 + 5000 = 3,605,000 ms.
        JobSchedulerHelper.schedule(new JobInfo.Builder(300 + groupId, new ComponentName(AppContext.get(), ActiveNotificationScheduler.class))
                .setMinimumLatency(intervalMinutes * 60_000 + delayMs)
                .setExtras(extras)
                .build());
    }

    /** The job of this showing has come: shows the notification and counts it. */
    public void applyExtras(PersistableBundle extras) {
        // A job that runs after the last showing posts nothing and counts nothing.
        if (isFinished()) return;
        Context c = AppContext.get();
        // A null link becomes an empty Uri instead of reaching Uri.parse as null; the tap intent
        // carries groupId - 1 (2 for group 3), not groupId.
        Intent open = new Intent().setClassName(c, "com.xiaomi.glgm.base.activity.JoinActivity").setData(android.net.Uri.parse(link == null ? "" : link))
                .putExtra("ref", "active_notification_" + groupId)
                .putExtra("active_notification_group_id", groupId - 1)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 300 + groupId gives each group its own PendingIntent, and
        // FLAG_UPDATE_CURRENT makes a later showing of the same group replace the extras of the
        // earlier one.
        NotificationHelper.builder().setTitle(title).setContent(content).setChannel("active")
                .setContentIntent(PendingIntent.getActivity(c, 300 + groupId, open, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true).show();
        // The count and the last time go in one edit, after the notification has been posted.
        state().edit().putInt("shown_" + groupId, getShownCount() + 1).putLong("last_" + groupId, System.currentTimeMillis()).apply();
        // Stores the same groupId - 1 value that the tap intent carries, under the same key.
        PrefUtils.putInt("active_notification_group_id", groupId - 1);
    }
}
