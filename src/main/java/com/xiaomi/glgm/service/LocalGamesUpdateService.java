/*
 * Receives update-push calls over a bound interface and, when the app is ready and remote config
 * allows it, turns a JSON list of app infos into one notification. onBind hands out a PushBinder.
 * Its callback asks ConfigManager for config, checks a stored next-allowed-show time, and then
 * calls showUpdateNotification. That method builds the title and text and passes them to
 * postNotification, which shows the notification and records a tracking event.
 */
package com.xiaomi.glgm.service;

import unnamed.PrefUtils;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.gson.reflect.TypeToken;
import com.xiaomi.glgm.BaseApplication;
import com.xiaomi.glgm.base.http.beans.LocalAppInfo;
import com.xiaomi.glgm.receiver.JumpReceiver;

import java.util.List;

import unnamed.AppContext;
import unnamed.ConfigManager;
import unnamed.RefEventTracker;
import unnamed.IUpdatePushService;
import unnamed.JsonUtils;
import unnamed.NotificationHelper;

public class LocalGamesUpdateService extends Service {

    public class PushBinder extends IUpdatePushService.Stub {

        public PushBinder() {
        }

        @Override // unnamed.IUpdatePushService
        public void onUpdatesAvailable(String data) throws RemoteException {
            // Calls that arrive before the application has finished initializing are dropped, not
            // queued.
            if (!BaseApplication.getInstance().isInitialized()) {
                return;
            }
            // The check runs inside the config callback, so the notification appears only once
            // config has been delivered, possibly after this method has returned.
            ConfigManager.getInstance().requestConfig(s -> {
                if (s.isSupportShowUpdatePushByMarket()) {
                    // Skip while the next allowed show time has not been reached yet
                    long nextShowAt = PrefUtils.getLong("key_next_update_push_can_show_time");
                    // A stored value of 0 means no limit has been set, so the notification may
                    // show at once.
                    if (nextShowAt == 0 || System.currentTimeMillis() >= nextShowAt) {
                        LocalGamesUpdateService.this.showUpdateNotification(data);
                    }
                }
            });
        }
    }

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        return new PushBinder();
    }

    public final void showUpdateNotification(String data) {
        // Any exception from parsing, a null list or posting is swallowed by the catch below, so
        // bad data simply posts nothing.
        try {
            List<LocalAppInfo> list = (List) JsonUtils.fromJson(data, new TypeToken<List<LocalAppInfo>>() {
            }.getType());
            int count = list.size();
            if (count >= 1) {
                // One app gets a fixed title string; more than one formats the count into another
                // string, e.g. 3 apps pass the number 3.
                String title = count > 1 ? String.format(AppContext.getString(2131624144), Integer.valueOf(count)) : AppContext.getString(2131624145);
                StringBuilder builder = new StringBuilder();
                String content = "click to show";
                for (LocalAppInfo appInfo : list) {
                    builder.append(appInfo.getDisplayName());
                    builder.append(",");
                }
                // Drops the trailing comma: names "A" and "B" build "A,B," and become "A,B".
                if (builder.length() > 0) {
                    content = builder.substring(0, builder.length() - 1);
                }
                postNotification(title, content);
            }
        } catch (Exception ignored) {
        }
    }

    public final void postNotification(String title, String content) {
        Intent intent = new Intent(this, JumpReceiver.class);
        intent.putExtra("page", "market_update");
        // Tapping the notification sends a broadcast to JumpReceiver carrying page
        // "market_update"; every post reuses request code 1.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent, 134217728);
        NotificationHelper.Builder builder = NotificationHelper.builder();
        builder.setContentIntent(pendingIntent);
        builder.setTitle(title);
        builder.setContent(content);
        builder.setChannel("pending_update");
        builder.setPriority(2);
        builder.setAutoCancel(true);
        builder.setOnlyAlertOnce(true);
        builder.show();
        RefEventTracker.trackEvent("game_update_push");
    }
}
