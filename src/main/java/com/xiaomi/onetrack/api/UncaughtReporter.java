/*
 * Defers passing an uncaught throwable and its thread to AnalysisStarter.handleException, as a
 * Runnable that can run later.
 */
package com.xiaomi.onetrack.api;

class UncaughtReporter implements Runnable {
    final AnalysisStarter handler;
    final Thread thread;
    final Throwable error;

    UncaughtReporter(AnalysisStarter handler, Thread thread, Throwable error) {
        this.handler = handler;
        this.thread = thread;
        this.error = error;
    }

    @Override
    public void run() {
        handler.handleException(thread, error);
    }
}
