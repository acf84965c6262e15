/*
 * Holds one application-wide Context in static fields, set once by init and read through
 * getContext and its aliases get and getAppContext, which throw IllegalStateException until init
 * has run. The same context is mirrored into context and, when it is an Application, into
 * application. A main-looper Handler is created at class load and handed out by getHandler.
 */
package app.miui;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import t7.AppHelper;

public abstract class AppContextHolder {
    /** The same context as getContext(), read as fields by callers; null until init. */
    public static Context appContext, context;
    public static Application application;
    /** Set by the application at start. */
    public static int versionCode;
    public static String versionName;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static void checkInitialized() {
        if (appContext == null) {
            throw new IllegalStateException("GlobalHolder should be init before using");
        }
    }

    public static Context getContext() {
        checkInitialized();
        return appContext;
    }

    public static Context get() {
        return getContext();
    }

    public static Context getAppContext() {
        return getContext();
    }

    /** Whether the app is debuggable; false before init. */
    public static boolean isDebug() {
        return appContext != null && (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static Handler getHandler() {
        return mainHandler;
    }

    public static void init(Context context) {
        // Only the first init call takes effect; later calls with a different context are ignored
        // and the first context stays.
        if (appContext == null) {
            appContext = AppContextHolder.context = AppHelper.getAppContext(context);
            if (appContext instanceof Application) application = (Application) appContext;
        }
    }
}
