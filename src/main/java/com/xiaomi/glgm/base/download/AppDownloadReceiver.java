/*
 * Handles download broadcasts by reading the package name, error code, status, reason and progress
 * extras. When the broadcast is for this app's own package and the download has finished, it
 * clears the stored update-required flag and asks the service module to refresh. Separately,
 * broadcasts for packages on the status checker's watch list are stamped with the current time and
 * handed to that checker as a DownloadInfo record; other packages are only logged.
 */
package com.xiaomi.glgm.base.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xiaomi.glgm.BaseApplication;
import com.xiaomi.glgm.base.core.CoreApplication;

import java.util.Objects;

import unnamed.AppSettings;
import unnamed.AppStatusChecker;
import unnamed.ComponentManager;
import com.fenririx.Logger;
import unnamed.ServiceModule;

public class AppDownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        ComponentManager componentManager = ((CoreApplication) BaseApplication.getAppContext()).getComponentManager();
        AppStatusChecker appStatusChecker = componentManager.get(AppStatusChecker.class);
        ServiceModule serviceModule = componentManager.get(ServiceModule.class);
        String packageName = intent.getStringExtra("packageName");
        Logger.d("AppDownloadReceiver ", "onReceive of package: " + packageName);

        int code = intent.getIntExtra("errorCode", 0);
        int status = intent.getIntExtra("status", 0);
        int reason = intent.getIntExtra("reason", 0);
        int progress = intent.getIntExtra("progress", 0);
        // An error code of 2 or a progress of 100 counts as finished: code 0 with progress 100
        // qualifies, while code 0 with progress 99 does not.
        boolean isDownloadFinish = code == 2 || progress == 100;
        if (Objects.equals(packageName, context.getPackageName()) && isDownloadFinish) {
            AppSettings.setUpdateRequired(false);
            serviceModule.refresh();
        }

        String watchList = appStatusChecker.getWatchList();
        // Matching is a substring test against the whole watch-list string, not a lookup of exact
        // entries; a missing packageName extra goes to the else branch.
        if (!TextUtils.isEmpty(watchList) && packageName != null && watchList.contains(packageName)) {
            long updateTime = System.currentTimeMillis();
            appStatusChecker.addDownloadInfo(new DownloadInfo(updateTime, packageName, code,
                    status, reason, progress));
        } else {
            Logger.d("AppDownloadReceiver ", "not included in watching list, omit process");
        }
    }
}
