package com.xiaomi.onetrack.app;

import android.content.Context;

/** The application context the SDK was created with. */
public class AppContext {
    private static volatile Context context;

    public static void init(Context ctx) {
        if (context == null) context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
