/*
 * Asks the CrashAnalysis instance built from the tracker's handler and configs whether it supports
 * the setup, and starts an AnalysisStarter if not.
 */
package com.xiaomi.onetrack.api;

import com.xiaomi.onetrack.CrashAnalysis;

class CrashAnalysisTask implements Runnable {
    final BaseOneTrack tracker;

    CrashAnalysisTask(BaseOneTrack tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        if (!CrashAnalysis.getInstance(tracker, tracker.handler, tracker.config, tracker.analysisConfig).isSupport()) {
            // The new starter goes into the tracker's shared field, replacing any earlier one.
            tracker.starter = new AnalysisStarter(tracker);
            tracker.starter.start();
        }
    }
}
