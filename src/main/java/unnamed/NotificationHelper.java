/*
 * Builds and posts notifications through a fluent Builder whose show call does all the work. A
 * channel is made the first time its id is used, with the id also as its name, and its importance
 * is set by the priority of that first notification. Ids come from one process-wide counter, so
 * each show posts a new notification instead of replacing an earlier one.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.xiaomi.glgm.R;

import java.util.concurrent.atomic.AtomicInteger;

/** Shows a notification on a channel of its own (made on first use). */
public final class NotificationHelper {
    /**
     * incrementAndGet runs before use, so the first id is 1001; the counter starts over in each
     * process, so ids can repeat across restarts.
     */
    private static final AtomicInteger nextId = new AtomicInteger(1000);

    private NotificationHelper() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Without setChannel, notifications go to a channel with the id "default".
         */
        public String title, content, channel = "default";
        public PendingIntent contentIntent;
        /**
         * Left at 0, the channel gets IMPORTANCE_DEFAULT and the notification default priority.
         */
        public int priority;
        public boolean autoCancel, onlyAlertOnce;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            contentIntent = intent;
            return this;
        }

        /** -2 (min) to 2 (max). */
        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            this.autoCancel = autoCancel;
            return this;
        }

        public Builder setOnlyAlertOnce(boolean once) {
            onlyAlertOnce = once;
            return this;
        }

        /** Posts it; returns its id. */
        public int show() {
            Context c = AppContext.get();
            NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
            // A channel is created only when none exists with this id, so a later, higher priority
            // on the same channel leaves its importance unchanged; priority 1 or 2 gives
            // IMPORTANCE_HIGH, 0 or below IMPORTANCE_DEFAULT.
            if (nm.getNotificationChannel(channel) == null) {
                nm.createNotificationChannel(new NotificationChannel(channel, channel, priority > 0 ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT));
            }
            // The atomic counter gives each call its own id even when shows run on several threads
            // at once.
            int id = nextId.incrementAndGet();
            NotificationManagerCompat.from(c).notify(id, new NotificationCompat.Builder(c, channel)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(title).setContentText(content)
                    .setContentIntent(contentIntent).setPriority(priority)
                    .setAutoCancel(autoCancel).setOnlyAlertOnce(onlyAlertOnce).build());
            // The returned id is the one passed to notify.
            return id;
        }
    }
}
