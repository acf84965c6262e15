package com.miui.miapm.memory.tracer.scan;

import android.os.Handler;
import android.util.Log;

import java.util.concurrent.Callable;

import tracer.BaseTracer;

/**
 * Runs call() repeatedly on getHandler()'s thread, waiting getLoopDelay() between passes, until
 * stopLoop() or call() returns Terminate.
 */
abstract class MonitorTracer extends BaseTracer implements Callable {

    /**
     * The Looper of handler is SubThread where loop tasks perform.
     */
    protected abstract Handler getHandler();

    /**
     * Delay time of each loop
     */
    protected abstract long getLoopDelay();

    private volatile boolean isStopped = true;

    /**
     * The call of loop.
     */
    private final Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            // One pass per run; the next pass is a fresh post rather than a loop here, so the
            // handler thread stays free between passes.
            do {
                try {
                    // Handle one tasks
                    if (call() == LoopState.Terminate) {
                        // Terminate ends the loop with nothing reposted.
                        return;
                    }
                } catch (Exception e) {
                    // A failing pass is only logged; the loop keeps going.
                    Log.e("MonitorTracer" , "MonitorTracer loop runnable: ", e);
                }
                // Checked after call() so a stopLoop() made during the pass still prevents the
                // repost.
                if (isStopped) {
                    return;
                }

                // Interval is related to environment
                getHandler().removeCallbacks(this);
                getHandler().postDelayed(this, getLoopDelay());
            } while (false);
        }
    };

    /**
     * Start loop
     */
    public void startLoop(boolean remove, boolean front, long delay) {
        if (remove) {
            getHandler().removeCallbacks(loopRunnable);
        }

        if (front) {
            getHandler().postAtFrontOfQueue(loopRunnable);
        } else {
            getHandler().postDelayed(loopRunnable, delay);
        }

        isStopped = false;
    }

    /**
     * Stop loop
     */
    public void stopLoop() {
        // Set before removing callbacks so a pass already running sees it and does not repost.
        isStopped = true;
        getHandler().removeCallbacks(loopRunnable);
    }

    public enum LoopState {
        Continue, // Loop task continue
        Terminate, // Loop task terminates
    }
}
