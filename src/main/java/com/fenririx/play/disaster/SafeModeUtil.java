/*
 * Helpers for the safe-mode screen. They open the uninstall prompt, start activities without
 * throwing, and clear app data. They also decide whether the app is system-installed and read the
 * upload consent setting. clearAppData first runs "pm clear" and, if that command cannot be
 * started, deletes files itself and then ends the process.
 */
package com.fenririx.play.disaster;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

public abstract class SafeModeUtil {
    public static void resetToFactoryVersion(Context context) {
        String packageName = context.getPackageName();
        // ACTION_DELETE with a package: URI opens the system uninstall screen for this app.
        Uri uri = Uri.parse("package:" + packageName);
        Intent intent = new Intent(Intent.ACTION_DELETE, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Log.i("SafeModeUtil", "Resetting " + packageName + " to factory version");
        startIntentSafely(context, intent);
    }

    /**
     * Start new activity safely.
     *
     * @param context Current context.
     * @param intent  Intent to start activity.
     * @return True if start activity success, false otherwise.
     */
    public static boolean startIntentSafely(Context context, Intent intent) {
        // Null context or intent returns false without trying to start anything.
        if (context == null || intent == null) {
            return false;
        }

        boolean success = false;
        try {
            context.startActivity(intent);
            success = true;
        } catch (Throwable e) {
            Log.e("SafeModeUtils", "activity 跳转失败： " + e.toString());
        }

        return success;
    }

    public static void clearAppData(Context context) {
        // execCommand returns null only when starting the command throws. The command's exit
        // status is not checked, so a started command counts as success.
        if (execCommand("pm clear " + context.getPackageName()) == null) {
            Log.e("SafeModeUtil", "Failed to clear app data! Trying to clean all application data");
            try {
                SafeModeDataCleaner.clearAll(context);
            } catch (Exception e) {
                Log.e("SafeModeUtil", "Error in cleanApplicationData: " + e);
            } finally {
                Log.i("SafeModeUtil", "Exiting the application");
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(10);
            }
        } else {
            Log.i("SafeModeUtil", "App data cleared successfully");
        }
    }

    public static boolean isInstalledInSystem(Context context) {
        String path = context.getApplicationContext().getPackageResourcePath();
        Log.d("SafeModeUtil", "Package resource path: " + path);
        // Any path outside /data counts as system-installed. For example, /system/app/X/X.apk
        // gives true and /data/app/X/base.apk gives false.
        return !path.startsWith("/data");
    }

    public static boolean isUploadLogEnabled(Context context) {
        boolean result;
        try {
            // Defaults to -1 when unset; only the value 1 enables uploads, and an exception also
            // gives false.
            int state = Settings.Secure.getInt(context.getContentResolver(), "upload_log_pref", -1);
            result = (state == 1);
        } catch (Exception e) {
            Log.e("SafeModeUtil", "Get user experience program state fail!");
            result = false;
        }
        return result;
    }

    /**
     * Returns the started process, or null if exec threw.
     */
    private static Process execCommand(String command) {
        try {
            return Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            Log.e("SafeModeUtil", "Error executing runtime process: " + e);
            return null;
        }
    }
}
