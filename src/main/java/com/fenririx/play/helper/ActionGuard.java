/*
 * Static UI helpers. They look up the status bar height from system resources, apply a global 500
 * ms tap debounce shared by every caller through one static timestamp, and switch the navigation
 * bar between light and dark styling.
 */
package com.fenririx.play.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

public abstract class ActionGuard {
    private static long lastClickTime = 0;

    public static int getStatusBarHeight(Context context) {
        Resources system = Resources.getSystem();
        int identifier = system.getIdentifier("status_bar_height", "dimen", "android");
        // Reads the platform dimension; when it is not found (identifier 0), a fixed 60 pixels is
        // returned.
        return identifier > 0 ? system.getDimensionPixelSize(identifier) : 60;
    }

    public static boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        boolean allowed = now - lastClickTime >= 500;
        // The timestamp is updated even on a refused call, so taps at 0, 300 and 600 ms are
        // allowed, refused, refused: each tap restarts the window.
        lastClickTime = now;
        return allowed;
    }

    public static void setNavigationBarLightMode(Window window, boolean light) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if (window == null) {
            return;
        }
        View rootView = window.getDecorView().getRootView();
        int systemUiVisibility = rootView.getSystemUiVisibility();
        // Toggle the light navigation bar flag
        if (light) {
            rootView.setSystemUiVisibility(systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        } else {
            rootView.setSystemUiVisibility(systemUiVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        // The bar colour follows the flag, so dark icons sit on white and light icons on black.
        window.setNavigationBarColor(light ? Color.WHITE : Color.BLACK);
    }
}
