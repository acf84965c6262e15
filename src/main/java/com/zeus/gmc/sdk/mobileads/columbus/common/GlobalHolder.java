package com.zeus.gmc.sdk.mobileads.columbus.common;

import android.content.Context;

import app.miui.AppContextHolder;

/** The application context the Columbus SDK works with: the app's own. */
public final class GlobalHolder {
    private GlobalHolder() {
    }

    public static Context getApplicationContext() {
        return AppContextHolder.getContext();
    }
}
