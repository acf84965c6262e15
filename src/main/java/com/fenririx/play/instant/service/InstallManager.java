/*
 * Installs an APK file through a PackageInstaller session, optionally as an instant app, and
 * routes the outcome back to an InstallListener. install parses the APK, wraps the listener in a
 * SessionCallback and calls installSession. installSession registers that callback in
 * pendingCallbacks under the package name, streams the file into the session and commits it. The
 * final status arrives later in a broadcast built by createResultSender, and the receiver then
 * calls notifyResult, which removes and runs the callback. Copy or commit failures call
 * notifyResult directly, with code 11 or 17.
 */
package com.fenririx.play.instant.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.miui.AppContextHolder;

import reflect.ReflectUtil;

import com.fenririx.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class InstallManager {
    /**
     * Maps package name to ResultListener. A new install of the same package replaces a waiting
     * listener, and notifyResult removes each entry, so each one fires at most once.
     */
    public static final Map pendingCallbacks = Collections.synchronizedMap(new HashMap());
    private static final InstallManager INSTANCE = new InstallManager();

    private InstallManager() {
    }

    public static void install(final String apkPath, final InstallListener installListener) {
        Log.d("InstallManager", "apkInstall, path = " + apkPath);
        if (TextUtils.isEmpty(apkPath)) {
            Logger.info("InstallManager", "Apk url unavailable!");
            installListener.onError("", "APKABSOLUTEPATH_IS_NULL");
            return;
        }
        installListener.onStart(apkPath);
        final ApkInfo apkInfo = new ApkInfo(Uri.fromFile(new File(apkPath)));
        // Parsing needs a readable archive; without one, the listener gets APK_UNAVAILABLE after
        // onStart.
        if (apkInfo.parsePackageInfo()) {
            if (!installPackage(apkInfo, true, new SessionCallback(apkInfo, installListener))) {
                installListener.onError(apkPath, "REFUSE_CODE_CALLER_NO_PERMISSION");
            }
            return;
        }
        Logger.info("InstallManager", "Apk unavailable!");
        installListener.onError(apkPath, "APK_UNAVAILABLE");
    }

    public static boolean installPackage(final ApkInfo apkInfo, final boolean asInstantApp, final ResultListener resultListener) {
        // Returns true whatever installSession reports; session failures reach the listener
        // through notifyResult instead.
        installSession(apkInfo, asInstantApp, resultListener);
        return true;
    }

    public static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            }
            catch (Exception ex) {}
        }
    }

    /**
     * Builds the commit's status target: a broadcast, limited to this app's own package, carrying
     * the INSTALL_FINISHED action that the receiver filters on.
     */
    private static IntentSender createResultSender(final Context context, String packageName) {
        final Intent intent = new Intent("com.xiaomi.glgm.action.INSTALL_FINISHED");
        intent.setPackage(AppContextHolder.context.getPackageName());
        int hashCode = 0;
        if (!TextUtils.isEmpty(packageName)) {
            intent.putExtra("packageName", packageName);
            try {
                // The package name's hash is the request code, so installs of different packages
                // get separate PendingIntents, while a repeat for one package updates the same
                // one; an empty name uses code 0 and adds no extra.
                hashCode = packageName.hashCode();
            }
            catch (NumberFormatException ex) {}
        }
        // FLAG_MUTABLE lets the installer add its status extras to the intent, and FLAG_ONE_SHOT
        // allows a single delivery.
        return PendingIntent.getBroadcast(context, hashCode, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE).getIntentSender();
    }

    public static void notifyResult(final String key, final int returnCode, final Bundle bundle) {
        // The entry is removed before the call, so a later second result for the same package
        // finds nothing and is ignored.
        final ResultListener resultListener  = (ResultListener) InstallManager.pendingCallbacks.remove(key);
        if (resultListener != null) {
            try {
                resultListener.onResult(key, returnCode, bundle);
            }
            catch (Throwable t) {
                // If onResult throws, onFailure gets the same arguments; SessionCallback's
                // onFailure simply calls onResult again.
                try {
                    resultListener.onFailure(key, returnCode, bundle);
                }
                catch (Throwable t2) {
                    Logger.error("InstallManager", t2.getMessage(), t2);
                }
            }
        }
    }

    public static boolean installSession(final ApkInfo apkInfo, final boolean asInstantApp, final ResultListener resultListener) {
        final String packageName = apkInfo.getPackageName();
        // The watchdog is given 30000 ms and is stopped in the finally block, so it covers only
        // copying and commit, not the asynchronous result.
        InstallWatchdog.start(packageName, 30000L);
        // Registered before any work, so both the broadcast path and the failure path below can
        // find the listener.
        pendingCallbacks.put(packageName, resultListener);
        PackageInstaller.Session session = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        boolean installed = false;
        boolean allocationFailed = false;
        try {
            final Context context = AppContextHolder.context;
            final PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
            final PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            if (asInstantApp) {
                ReflectUtil.invokeMethod(sessionParams, "setInstallAsInstantApp", new Class[]{Boolean.TYPE}, new Object[]{asInstantApp});
            }
            sessionParams.setAppPackageName(packageName);
            session = packageInstaller.openSession(packageInstaller.createSession(sessionParams));
            final Uri apkUri = apkInfo.getApkUri();
            final File file = new File(apkUri.getPath());
            inputStream = new FileInputStream(file);
            // The stream name is the absolute value of the path's hash, written as decimal text;
            // the declared length is the whole file, starting at offset 0.
            outputStream = session.openWrite(String.valueOf(Math.abs(apkUri.getPath().hashCode())), 0L, file.length());
            final byte[] buffer = new byte[65536];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            // fsync flushes the written bytes to disk before commit; commit then hands the session
            // to the system and returns before installation finishes.
            session.fsync(outputStream);
            inputStream.close();
            outputStream.close();
            session.commit(createResultSender(context, packageName));
            installed = true;
        } catch (Exception e) {
            Logger.info("InstallManager", String.format("session committed error with exception=%s", e.toString()));
            // Only an exception whose message contains "Failed to allocate" counts as a storage
            // shortfall.
            allocationFailed = e.getMessage() != null && e.getMessage().contains("Failed to allocate");
        } finally {
            closeQuietly(session);
            closeQuietly(inputStream);
            closeQuietly(outputStream);
            InstallWatchdog.stop(packageName);
        }
        if (!installed) {
            // 11 when the session could not allocate storage, 17 for any other failure
            if (allocationFailed) {
                notifyResult(packageName, 11, null);
            } else {
                notifyResult(packageName, 17, null);
            }
            return false;
        }
        return true;
    }

    public interface ResultListener {
        void onFailure(final String packageName, final int returnCode, final Bundle extras);

        void onResult(final String packageName, final int returnCode, final Bundle extras);
    }

    /**
     * Turns a result into listener calls: onSuccess only for a bundle whose status is
     * STATUS_SUCCESS, and an error string in every other case.
     */
    public static class SessionCallback implements ResultListener{
        private final ApkInfo apkInfo;
        private final InstallListener listener;

        SessionCallback(final ApkInfo apkInfo, final InstallListener listener) {
            this.apkInfo = apkInfo;
            this.listener = listener;
        }

        @Override
        public void onFailure(final String packageName, final int returnCode, final Bundle bundle) {
            this.onResult(packageName, returnCode, bundle);
        }

        @Override
        public void onResult(final String packageName, final int returnCode, final Bundle bundle) {
            Log.i("InstallManager", "Installed " + packageName + ":" + returnCode);
            final String path = this.apkInfo.getApkUri().getPath();
            if (path.isEmpty()) {
                this.listener.onError("", "onReceiveResult:APKABSOLUTEPATH_IS_NULL");
                return;
            }
            // installSession's own failures pass a null bundle, so returnCode is then 11 or 17.
            if (bundle != null) {
                // A missing status defaults to STATUS_FAILURE; only STATUS_SUCCESS counts as
                // success.
                final int status = bundle.getInt("android.content.pm.extra.STATUS", PackageInstaller.STATUS_FAILURE);
                if (status != PackageInstaller.STATUS_SUCCESS) {
                    // For example, STATUS_FAILURE (1) with no legacy code gives
                    // "onReceiveResult:1,-10000,android:" followed by the SDK level.
                    this.listener.onError(path, "onReceiveResult:" + status + "," + returnCode + ",android:" + Build.VERSION.SDK_INT);
                    return;
                }
                this.listener.onSuccess(path);
                return;
            }
            // Reached by installSession's own failures; for example, returnCode 17 yields
            // "onReceiveResultReturnCode17,android:" followed by the SDK level.
            this.listener.onError(path, "onReceiveResultReturnCode" + returnCode + ",android:" + Build.VERSION.SDK_INT);
        }
    }
}
