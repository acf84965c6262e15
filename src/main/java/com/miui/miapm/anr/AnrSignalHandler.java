/*
 * Loads the anr-catch native library and runs its init in the constructor, and marks the handler
 * ready only if both steps succeed. Enable and disable calls reach native code only when it is
 * ready. Native code calls the static traceCallbackBeforeDump, which passes the signal to the
 * stored listener.
 */
package com.miui.miapm.anr;

import android.util.Log;

import androidx.annotation.Keep;

import listener.AnrListener;

import controller.AnrController;

public class AnrSignalHandler implements AnrController {

    private static final String TAG = "MiAPM.AnrSignalHandler";
    /**
     * Static so the static callback can reach it; each construction overwrites it, so only the
     * latest handler's listener is called.
     */
    private static AnrListener listener;
    /**
     * Stays false if loading fails or nativeInit returns nonzero, and then enable and disable do
     * nothing.
     */
    private volatile boolean nativeReady = false;

    public AnrSignalHandler(AnrListener listener) {
        this.listener = listener;
        try {
            System.loadLibrary("anr-catch");
        } catch (Throwable t) {
            Log.e(TAG, "System.loadLibrary failed", t);
            return;
        }
        try {
            int ret = nativeInit();
            if (ret != 0) {
                Log.e(TAG, "init failed");
                return;
            }
            nativeReady = true;
        } catch (Throwable throwable) {
            Log.e(TAG, "init failed: ", throwable);
        }
    }
    @Override
    public void enableAnrCatch() {
        if (nativeReady) {
            nativeEnableAnrCatch(true);
        }
    }
    @Override
    public void disableAnrCatch() {
        if (nativeReady) {
            nativeEnableAnrCatch(false);
        }
    }
    private native int nativeInit();
    private static native void nativeEnableAnrCatch(boolean enable);
    @Keep
    private static void traceCallbackBeforeDump() {
        // Called from native code before the ANR trace is dumped
        AnrListener callback = listener;
        if (callback != null) {
            try {
                callback.onAnrSignal();
            } catch (Exception e) {
                Log.w(TAG, "NativeHandler ANR onAnrSignal failed", e);
            }
        }
    }
}
