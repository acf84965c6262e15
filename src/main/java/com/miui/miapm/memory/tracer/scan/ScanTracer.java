/*
 * Runs a periodic memory scan on its own handler thread. Each pass ORs the flags of the bitmask
 * scanners that choose to scan, reports any nonzero result with the config snapshot, then runs
 * every task scanner. The tracer lifecycle and foreground changes start and stop the loop, and
 * mIsLoopStarted keeps a second start from posting it twice.
 */
package com.miui.miapm.memory.tracer.scan;

import android.os.Handler;

import thread.ThreadManager;

import config.OomConfig;
import scanner.BitmaskScanner;
import scanner.TaskScanner;
import scanner.FirstBitmaskScanner;
import scanner.FirstTaskScanner;
import scanner.SecondBitmaskScanner;
import scanner.SecondTaskScanner;
import scanner.ThirdBitmaskScanner;
import scanner.ThirdTaskScanner;
import environment.Environment;
import reporter.OomReporter;
import core.ConfigHolder;
import util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ScanTracer extends MonitorTracer {

    private volatile boolean mIsForeground = false;
    private volatile boolean mIsLoopStarted = false;
    private volatile boolean mIsTerminated = false;

    private final OomConfig mOomConfig;
    private final Handler mHandler = new Handler(ThreadManager.getHandlerThread("oom_scan_loop", 3).getLooper());
    private final OomReporter mReporter;
    private final List mBitmaskScanners = new ArrayList<BitmaskScanner>() {
        {
            add(new FirstBitmaskScanner());
            add(new SecondBitmaskScanner());
            add(new ThirdBitmaskScanner());
        }
    };
    private final List mTaskScanners = new ArrayList<TaskScanner>() {
        {
            add(new FirstTaskScanner());
            add(new SecondTaskScanner());
            add(new ThirdTaskScanner());
        }
    };

    public ScanTracer(OomConfig oomConfig, Environment pfConfig) {
        mOomConfig = oomConfig;
        mReporter = new OomReporter();
        // The initial foreground flag comes from the global config holder, so it sets the first
        // interval until onForegroundChanged is called.
        mIsForeground = ConfigHolder.get().isEnabled();
        for (BitmaskScanner bitmaskScanner: (List<BitmaskScanner>) mBitmaskScanners) {
            bitmaskScanner.init(mOomConfig);
        }
        for (TaskScanner taskScanner: (List<TaskScanner>) mTaskScanners) {
            taskScanner.init(mOomConfig);
        }
    }

    private void scheduleScan() {
        // The first pass runs 5 seconds later, and any pass already queued is removed first.
        startLoop(true, false, 5 * 1000L);
    }

    @Override
    public void onForegroundChanged(boolean foreground) {
        mIsForeground = foreground;
        if (!isEnabled()) {
            return;
        }
        if (foreground) {
            scheduleScan();
        } else {
            // Going to the background stops the loop only when the OOM config is disabled;
            // otherwise scanning goes on at the background interval.
            if (!mOomConfig.isEnabled()) {
                stopLoop();
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        scheduleScan();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopLoop();
    }

    @Override
    protected Handler getHandler() {
        return mHandler;
    }

    @Override
    protected long getLoopDelay() {
        // Read each time the loop re-posts itself, so a foreground change applies from the next
        // interval: 15000 ms or 60000 ms.
        return mIsForeground ? 15 * 1000L : 60 * 1000L;
    }

    @Override
    public void startLoop(boolean remove, boolean front, long delay) {
        LogUtil.info("MiAPM.OOMTracer", "start loop scan memory,mIsLoopStarted: " + mIsLoopStarted);
        // A repeated start, such as a foreground change while already looping, leaves the current
        // schedule untouched until stopLoop clears the flag.
        if (mIsLoopStarted) {
            return;
        }
        mIsLoopStarted = true;
        super.startLoop(remove, front, delay);
    }

    @Override
    public void stopLoop() {
        super.stopLoop();
        LogUtil.info("MiAPM.OOMTracer", "stop loop scan memory,mIsLoopStarted: " + mIsLoopStarted);
        mIsLoopStarted = false;
    }

    @Override
    public LoopState call() {

        if (mIsTerminated) {
            return LoopState.Terminate;
        }

        int result = 0;
        // Flags combine by bitwise OR, so scanners returning 1 and 4 report 5; scanners whose
        // shouldScan is false add nothing.
        for (BitmaskScanner bitmaskScanner: (List<BitmaskScanner>) mBitmaskScanners) {
            if (bitmaskScanner.shouldScan()) {
                result |= bitmaskScanner.scan();
            }
        }

        // Report the combined scan flags
        if (result != 0) {
            mReporter.report(result, null, null, mOomConfig.getSnapshot());
        }

        // Task scanners run on every pass whether or not anything was reported; an exception is
        // caught and logged by the loop runnable, which still re-posts.
        for (TaskScanner taskScanner: (List<TaskScanner>) mTaskScanners) {
            taskScanner.run();
        }

        return LoopState.Continue;
    }

    public void markTerminated() {
        // The next pass returns Terminate, and the loop runnable then returns without posting
        // itself again.
        mIsTerminated = true;
    }
}
