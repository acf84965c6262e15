package com.xiaomi.glgm.home.ui;

import android.os.Handler;
import android.os.Looper;

/** Runs a task on the main thread after a delay (the home pages' deferred tab selection). */
public final class ScheduledExecutorUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ScheduledExecutorUtils() {
    }

    public static void postDelayed(Runnable task, long delayMs) {
        MAIN.postDelayed(task, delayMs);
    }
}
