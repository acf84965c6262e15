/*
 * Declares how a notification for a running download task is built from a max and progress value,
 * plus a static helper that fills in default max and progress before delegating to an
 * implementation.
 */
package com.xiaomi.downloader.service;

import android.app.Notification;

import com.xiaomi.downloader.database.SuperTask;

public interface DownloadNotifier {
    public Notification getDownloadingNotification(
            SuperTask task,
            int max,
            int progress);

    public static abstract class DownloadNotifierDefaults {
        // Applies the default max (100) and progress (the task's own) where the mask bits are set.
        public static Notification getDownloadingNotificationWithDefaults(DownloadNotifier notifier, SuperTask task,
                int max, int progress, int mask, Object handler) {
            // Only a null handler is accepted; anything else aborts before the notifier is
            // reached.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getDownloadingNotification");
            }
            // Bit 2 forces max to 100 and bit 4 substitutes task.getProgress(); e.g. mask 6
            // ignores both passed values, while mask 0 uses both as given.
            return notifier.getDownloadingNotification(task, (mask & 2) != 0 ? 100 : max,
                    (mask & 4) != 0 ? task.getProgress() : progress);
        }
    }
}
