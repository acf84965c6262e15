package app.miui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import t7.AppHelper;

public abstract class AppContextHolder {
    private static Context appContext;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static void checkInitialized() {
        if (appContext == null) {
            // Thrown from every getContext call until init has stored a context.
            throw new IllegalStateException("GlobalHolder should be init before using");
        }
    }

    public static Context getContext() {
        checkInitialized();
        return appContext;
    }

    public static Handler getHandler() {
        return mainHandler;
    }

    /**
     * Only the first call takes effect; later calls, even with another context, are ignored.
     */
    public static void init(Context context) {
        if (appContext == null) {
            appContext = AppHelper.getAppContext(context);
        }
    }
}
