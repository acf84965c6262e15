/*
 * Activity opened from a push notification, with no UI of its own. It records the click, cancels
 * the notification, then opens either the message's URI or the app's launcher activity. It always
 * finishes itself afterwards.
 */
package com.miui.global.module_push;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import java.util.List;

import util.NotificationHelper;
import util.PushUtils;

/**
 * PUSH 路由页入口
 */
public class PushRouteActivity extends Activity {

    /**
     * Picks the first launcher activity found in this package and gives it an explicit component.
     * Returns null when the package has none.
     */
    private Intent buildLauncherIntent() {

        PackageManager pm = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(getPackageName());
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        if (infos.size() > 0) {
            ActivityInfo activityInfo = infos.get(0).activityInfo;
            String packageName = activityInfo.packageName;
            String name = activityInfo.name;
            intent.setComponent(new ComponentName(packageName, name));
        } else {
            intent = null;
        }
        return intent;
    }

    /**
     * A sampling value of "0" skips both click tracking and cancelling the notification. Any
     * exception here is swallowed so routing in onCreate still goes ahead.
     */
    private void handleIntentExtras(Intent intent) {

        try {
            String sampling = intent.getStringExtra("sampling_hit");
            // 抽样命中, 0 代表不命中
            if ("0".equals(sampling)) {
                return;
            }
            boolean isFromNetWorkMessage = intent.getBooleanExtra("fromMiPush", false);
            String clusterId = intent.getStringExtra("cluster_id");
            String reportType = intent.getStringExtra("report_type");
            if (isFromNetWorkMessage) {
                // Clearing the flag means a later pass over the same intent won't track the click
                // a second time.
                intent.removeExtra("fromMiPush");
                NotificationHelper.trackClick(
                        PushRouteActivity.this,
                        "3",
                        intent.getStringExtra("push_id"),
                        clusterId,
                        reportType);
            }
            // 取消对应的通知
            int id = intent.getIntExtra("notification_id", -1);
            // A value of -1 is the default when no notification id was sent.
            if (id != -1) {
                NotificationManagerCompat manager = NotificationManagerCompat.from(this);
                manager.cancel(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent receiveIntent = getIntent();
        if (receiveIntent == null) {
            finish();
            return;
        }
        handleIntentExtras(receiveIntent);

        boolean ifJump = false;
        Intent launchIntent = null;
        // Type 1, the default, goes to the launcher. Any other value views the intent's data URI,
        // and if that start fails it falls back to the launcher as well.
        int actionType = receiveIntent.getIntExtra("actionType", 1);
        if (actionType != 1) {
            Uri uri = receiveIntent.getData();
            launchIntent = new Intent(Intent.ACTION_VIEW, uri);
            ifJump = true;
        }
        if (ifJump && PushUtils.startActivitySafely(this, launchIntent)) {
            // 已打开目标页面
        } else {
            Intent mainIntent = buildLauncherIntent();
            startActivity(mainIntent);
        }
        finish();
    }
}
