/*
 * Receives the install-finished broadcast that InstallManager's commit targets and reads the
 * package name and status from its extras. It converts the status to a legacy numeric code and
 * passes that code, with all the intent's extras, to InstallManager.notifyResult.
 */
package com.fenririx.play.instant.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.text.TextUtils;

import com.fenririx.Logger;

import java.util.Locale;

public class InstallResultBroadcastReceiver extends BroadcastReceiver {

    private void dispatchInstallResult(Context context, Intent intent, String packageName, int status) {
        int legacyCode = -10000;
        // A legacy status supplied by the system takes priority. Otherwise the status maps to a
        // fixed code, and any unlisted status, such as STATUS_FAILURE or
        // STATUS_PENDING_USER_ACTION, keeps -10000.
        if (intent.hasExtra("android.content.pm.extra.LEGACY_STATUS")) {
            legacyCode = intent.getIntExtra(
                "android.content.pm.extra.LEGACY_STATUS",
                -10000);
        } else {
            switch (status) {
                case PackageInstaller.STATUS_SUCCESS:
                    legacyCode = 1;
                    break;
                case PackageInstaller.STATUS_FAILURE_BLOCKED:
                    legacyCode = -22;
                    break;
                case PackageInstaller.STATUS_FAILURE_INVALID:
                    legacyCode = -108;
                    break;
                case PackageInstaller.STATUS_FAILURE_CONFLICT:
                    legacyCode = -7;
                    break;
                case PackageInstaller.STATUS_FAILURE_STORAGE:
                    legacyCode = -4;
                    break;
                case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE:
                    legacyCode = -7;
                    break;
            }
        }

        // Without a package name no callback can be looked up, so the result is dropped and its
        // listener stays in pendingCallbacks.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        InstallManager.notifyResult(packageName, legacyCode, intent.getExtras());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!"com.xiaomi.glgm.action.INSTALL_FINISHED".equals(action)) return;

        String packageName = intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME);
        // Falls back to the packageName extra that createResultSender adds, for intents that lack
        // the installer's package extra.
        if(TextUtils.isEmpty(packageName)){
            packageName = intent.getStringExtra("packageName");
        }
        // A missing status is read as STATUS_FAILURE.
        final int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        final String statusMessage = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);

        if (status != PackageInstaller.STATUS_SUCCESS) {
            Logger.info("SessionInstallReceiver", String.format(Locale.getDefault(), "install %s failed with [status=%d,message=%s]",
                packageName,status,statusMessage));
        }
        dispatchInstallResult(context, intent, packageName, status);
    }
}
