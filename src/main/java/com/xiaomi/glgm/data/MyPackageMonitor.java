/*
 * Tracks package installs and removals: one receiver listens for the system's package broadcasts
 * and passes each affected package name to PackageFilter's singleton. Later calls to init reuse
 * the first registration.
 */
package com.xiaomi.glgm.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import unnamed.AppContext;
import unnamed.PackageFilter;

/** Keeps PackageFilter's installed packages up to date as packages are added and removed. */
public final class MyPackageMonitor extends BroadcastReceiver {
    private static MyPackageMonitor registered;

    /**
     * Synchronized together with the null check, so concurrent callers register at most one
     * receiver.
     */
    public static synchronized void init() {
        if (registered != null) return;
        registered = new MyPackageMonitor();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        ContextCompat.registerReceiver(AppContext.get(), registered, filter, ContextCompat.RECEIVER_EXPORTED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (data == null) return;
        // A data URI such as "package:com.example.app" yields "com.example.app".
        String pkg = data.getSchemeSpecificPart();
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) PackageFilter.getInstance().onAdded(pkg);
        else PackageFilter.getInstance().onRemoved(pkg);
    }
}
