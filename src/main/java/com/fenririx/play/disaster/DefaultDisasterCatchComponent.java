/*
 * Disaster callback that sends the user to a safe-mode screen after a serious failure.
 * handleDisaster first tries to start SafeModeActivity in a new task, passing the DisasterInfo and
 * the dev flag as extras. If the start throws IllegalStateException or SecurityException, it
 * instead posts a high-importance notification whose tap opens the same activity. Both paths build
 * the intent through createSafeModeIntent, so the activity always receives the same extras. The
 * method returns false only for a null info and true for every other input.
 */
package com.fenririx.play.disaster;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.miui.miapm.disaster.DisasterInfo;
import com.xiaomi.glgm.R;

import app.disaster.DisasterCallback;

public class DefaultDisasterCatchComponent implements DisasterCallback {

    private final Context context;

    public DefaultDisasterCatchComponent(Context context) {
        // Keeps the application context so the component does not hold an activity. That is also
        // why the intent needs FLAG_ACTIVITY_NEW_TASK.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean handleDisaster(final DisasterInfo info, final boolean isDevFlag) {

        // False here is the only case that reports the disaster as unhandled.
        if (info == null) {
            return false;
        }

        android.util.Log.e("DefaultDisasterCatchComponent", "onDisaster: " + info);
        boolean result = false;
        try {
            startSafeModeActivity(info, isDevFlag);
            result = true;
        } catch (IllegalStateException | SecurityException e) {
            android.util.Log.e("DefaultDisasterCatchComponent", "start SafeModeActivity fail: " + e.getLocalizedMessage());
            showCrashNotification(info, isDevFlag);
            result = true;
        } catch (Throwable e) {
            // Any other failure gets no fallback but is still reported as handled.
            result = true;
        }
        return result;
    }

    /**
     * Public, so a caller can start safe mode directly; exceptions from startActivity reach that
     * caller.
     */
    public void startSafeModeActivity(DisasterInfo info, boolean isDevFlag) {
        Intent intent = createSafeModeIntent(info, isDevFlag);
        context.startActivity(intent);
        android.util.Log.i("DefaultDisasterCatchComponent", "Safe mode entry timestamp recorded: " + info.timestamp);
    }

    private void showCrashNotification(DisasterInfo info, boolean isDevState) {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            android.util.Log.e("DefaultDisasterCatchComponent", "NotificationManager is null.");
            return;
        }

        String channelId = "safe_mode_channel_id";
        // Notification channels exist only from API 26. The channel is created on first use and
        // reused afterwards because it is looked up by the same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(channelId) == null) {
            NotificationChannel channel = new NotificationChannel(channelId, "Safe Mode Channel", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("Channel for Safe Mode Notifications");
            notificationManager.createNotificationChannel(channel);
        }

        // Intent to open the SafeModeActivity
        Intent intent = createSafeModeIntent(info, isDevState);
        // Request code 0 with FLAG_UPDATE_CURRENT means a later crash replaces the extras of the
        // existing pending intent. FLAG_IMMUTABLE stops the receiver from changing the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Build the notification
        Notification notification = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(context.getString(R.string.P1))
                .setContentText(context.getString(R.string.O1))
                .setSmallIcon(android.R.drawable.ic_dialog_alert)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();

        // Show the notification
        notificationManager.notify(1000, notification);
    }

    private Intent createSafeModeIntent(DisasterInfo info, boolean isDevState) {
        Intent intent = new Intent();
        intent.setClass(context, SafeModeActivity.class);
        // Starting an activity from a non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // SafeModeActivity reads these back under the same keys, the info with getParcelableExtra.
        intent.putExtra(SafeModeActivity.EXTRA_KEY_DISASTER_INFO, info);
        intent.putExtra(SafeModeActivity.EXTRA_KEY_DEV_FLAG, isDevState);
        return intent;
    }
}
