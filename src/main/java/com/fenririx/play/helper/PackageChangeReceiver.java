/*
 * Forwards package install and removal broadcasts to the local push manager, but only after the
 * user has agreed to the privacy terms; every other action is ignored.
 */
package com.fenririx.play.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.privacy.PrivacyManager;

import com.fenririx.play.local.LocalPushManager;

public final class PackageChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = null;
        // A null intent yields a null action, which matches neither branch.
        if (TextUtils.equals(Intent.ACTION_PACKAGE_ADDED, (intent != null ? intent.getAction() : null))) {
            if (PrivacyManager.getInstance().isPrivacyAgreed()) {
                if (intent != null) {
                    Uri data = intent.getData();
                    if (data != null) {
                        // For a package URI the scheme-specific part is the package name, so
                        // package:com.example.app gives com.example.app. Without data, the manager
                        // receives null.
                        packageName = data.getSchemeSpecificPart();
                    }
                }
                LocalPushManager.Companion.getInstance().onPackageAdded(packageName);
            }
        } else if (TextUtils.equals(Intent.ACTION_PACKAGE_REMOVED, (intent != null ? intent.getAction() : null))) {
            if (PrivacyManager.getInstance().isPrivacyAgreed()) {
                if (intent != null) {
                    Uri data = intent.getData();
                    if (data != null) {
                        packageName = data.getSchemeSpecificPart();
                    }
                }
                LocalPushManager.Companion.getInstance().onPackageRemoved(packageName);
            }
        }
    }

}
