package com.raltarel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;

import androidx.core.view.WindowCompat;

/** The status bar: its height, a transparent bar with the page drawn under it, padding below it. */
public final class StatusBarUtil {
    private StatusBarUtil() {
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Makes the status bar transparent with the page under it; the view, if any, moves below it. */
    @SuppressWarnings("deprecation")
    public static void setTransparentForView(Activity activity, View view) {
        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        if (view != null) setTopBarPadding(activity, view);
    }

    /** Adds the status bar's height to the top padding of a bar drawn under it. */
    public static void setTopBarPadding(Context context, View view) {
        if (view == null) return;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(context), view.getPaddingRight(), view.getPaddingBottom());
    }
}
