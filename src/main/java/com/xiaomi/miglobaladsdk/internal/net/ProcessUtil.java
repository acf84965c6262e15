/*
 * Finds the name of the running process: it tries Application.getProcessName on Android P and
 * later, and otherwise reads the name reflectively from ActivityThread.currentProcessName.
 */
package com.xiaomi.miglobaladsdk.internal.net;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

import com.fenririx.Logger;

public abstract class ProcessUtil {

    private static String processName;

    /**
     * Returns null when the class or method cannot be found or invoked, or when the result is not
     * a String; the exception is only logged at debug level.
     */
    public static String getCurrentProcessName() {
        String processName = null;

        // Using reflection since ActivityThread is an internal API
        try {
            // Passing false loads ActivityThread without running its static initialisers.
            @SuppressLint("PrivateApi")
            Class<?> activityThread = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            @SuppressLint("DiscouragedPrivateApi")
            Method getProcessName = activityThread.getDeclaredMethod("currentProcessName");
            getProcessName.setAccessible(true);
            Object res = getProcessName.invoke(null);
            if (res instanceof String) {
                processName = (String) res;
            }
        } catch (Exception e) {
            Logger.d("ProcessUtil", "", e);
        }

        return processName;
    }

    @SuppressLint("NewApi")
    public static String getProcessName() {
        processName = getProcessNameFromApplication();
        if (TextUtils.isEmpty(processName))
            processName = getCurrentProcessName();
        return processName;
    }

    public static String getProcessNameFromApplication() {
        // Returns null below API 28, which getProcessName treats as the signal to fall back.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : null;
    }
}
