package unnamed;

import android.content.Context;

import java.io.File;

/** The application context of the older screens, and the debug switches kept beside it. */
public final class AppContext {
    private static Context context;

    private AppContext() {
    }

    public static void init(Context app) {
        context = app.getApplicationContext();
    }

    public static Context get() {
        return context != null ? context : app.miui.AppContextHolder.getContext();
    }

    public static Context getContext() {
        return get();
    }

    public static String getString(int resId) {
        return get().getString(resId);
    }

    /** A file "close_update" in the app's files turns the self-update check off (testers' switch). */
    public static boolean hasCloseUpdateFile() {
        return new File(get().getFilesDir(), "close_update").exists();
    }

    public static boolean isUpdateDisabled() {
        return hasCloseUpdateFile();
    }

    public static void toggleDebugMode() {
        AppConfig.isDebug = !AppConfig.isDebug;
        AppConfig.debugEnabled = AppConfig.isDebug;
    }
}
