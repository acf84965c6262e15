package com.xiaomi.miglobaladsdk.internal.net;

import android.os.Handler;
import android.os.Looper;

/** Runs a task once after a delay on the main looper unless cancelled first. */
public class TimeoutTimer {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private final Runnable task;
    private final String name;

    public TimeoutTimer(Runnable task, String name) {
        this.task = task;
        this.name = name;
    }

    public void setTimeout(long millis) {
        HANDLER.removeCallbacks(task);
        HANDLER.postDelayed(task, millis);
    }

    public void cancel() {
        HANDLER.removeCallbacks(task);
    }

    @Override
    public String toString() {
        return name;
    }
}
