/*
 * Detects the start and end of each message that the main Looper dispatches by installing its own
 * logging Printer. The Looper prints a line beginning with '>' before dispatching a message and
 * one beginning with '<' after it. LooperPrinter forwards each line to the printer it replaced and
 * then calls dispatch, which notifies every registered listener through its wrapper. As an idle
 * handler, the monitor checks at most once per minute whether its printer was replaced and
 * installs a new one if so. release restores the original printer and removes the idle handler.
 */
package com.miui.miapm.block.core;

import util.LogUtil;
import reflect.ReflectUtil;

import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.util.Log;
import android.util.Printer;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import dispatch.DispatchListener;

public class LooperMonitor implements MessageQueue.IdleHandler {

    private static final String TAG = "MiAPM.LooperMonitor";
    /**
     * Minimum gap in milliseconds between printer checks in queueIdle, 60 000.
     */
    private static final long CHECK_TIME = 60 * 1000L;

    /**
     * Created when the class loads and bound to the main looper; register, unregister and release
     * all act on this one instance.
     */
    private static final LooperMonitor mainMonitor = new LooperMonitor();
    /**
     * After one reflection failure, later resetPrinter calls skip reading mLogging and install a
     * printer with no origin.
     */
    private static boolean isReflectLoggingError = false;
    private Looper looper;
    private LooperPrinter printer;

    /**
     * Starts at 0, so the first idle callback checks as soon as uptime reaches 60 s.
     */
    private long lastCheckPrinterTime = 0;
    /**
     * Keyed by listener and guarded by synchronizing on the map itself, because dispatch iterates
     * it on the looper thread while listeners may be added from other threads.
     */
    private final Map<DispatchListener, DispatchListenerWrapper> listeners = new HashMap<>();

    private LooperMonitor() {
        this(Looper.getMainLooper());
    }

    public static void register(DispatchListener dispatchListener) {
        mainMonitor.addListener(dispatchListener);
    }

    public static void unregister(DispatchListener dispatchListener) {
        mainMonitor.removeListener(dispatchListener);
    }

    /**
     * Each call makes a new wrapper, so re-adding a listener drops its old wrapper along with any
     * begin still waiting for its end.
     */
    public void addListener(DispatchListener listener) {
        synchronized (listeners) {
            DispatchListenerWrapper wrapper = new DispatchListenerWrapper(listener);
            this.listeners.put(listener, wrapper);
        }
    }

    public void removeListener(DispatchListener listener) {
        synchronized (listeners) {
            this.listeners.remove(listener);
        }
    }

    /**
     * The looper must be set before resetPrinter, which reads its mLogging field and installs the
     * printer on it.
     */
    public LooperMonitor(Looper looper) {
        Objects.requireNonNull(looper);
        this.looper = looper;
        resetPrinter();
        addIdleHandler(looper);
    }

    private synchronized void addIdleHandler(Looper looper) {
        looper.getQueue().addIdleHandler(this);
    }

    /**
     * Invalid listeners get no begin, but one that had a begin still gets its end, so begin and
     * end stay paired.
     */
    private void dispatch(boolean isBegin, String log) {
        synchronized (listeners) {
            for (DispatchListenerWrapper listener : listeners.values()) {
                if (listener.isValid()) {
                    if (isBegin) {
                        listener.onDispatchBegin();
                    } else {
                        listener.onDispatchEnd();
                    }
                } else {
                    if (!isBegin && listener.isHasDispatchStart) {
                        listener.onDispatchEnd();
                    }
                }
            }
        }
    }

    public static void release() {
        mainMonitor.onRelease();
    }

    private synchronized void removeIdleHandler(Looper looper) {
        looper.getQueue().removeIdleHandler(this);
    }

    private synchronized void resetPrinter() {
        Printer originPrinter = null;
        try {
            if (!isReflectLoggingError) {
                // Reads the Looper's private mLogging field to learn which printer is currently
                // installed.
                originPrinter = (Printer) ReflectUtil.getFieldValue(looper.getClass(), "mLogging", looper);
                if (originPrinter == printer && null != printer) {
                    return;
                }
                // A different object of the same class name is left in place rather than wrapped
                // in another LooperPrinter.
                if (null != originPrinter && null != printer
                        && originPrinter.getClass().getName().equals(printer.getClass().getName())) {
                    LogUtil.w(TAG, "LooperPrinter might be loaded by different classloader, my = "
                            + printer.getClass().getClassLoader() + ", other = " + originPrinter.getClass().getClassLoader());
                    return;
                }
            }
        } catch (Exception e) {
            isReflectLoggingError = true;
            Log.e(TAG, "resetPrinter error", e);
        }
        if (printer != null) {
            LogUtil.w(TAG, "maybe thread:%s printer[%s] was replace other[%s]!", looper.getThread().getName(), printer, originPrinter);
        }
        // Wraps whatever printer was installed so its output keeps flowing; if ours had been
        // replaced, the new one wraps the replacement and the old one is dropped.
        printer = new LooperPrinter(originPrinter);

        looper.setMessageLogging(printer);
        if (originPrinter != null) {
            LogUtil.d(TAG, "reset printer, originPrinter[%s] in %s", originPrinter, looper.getThread().getName());
        }
    }

    public Looper getLooper() {
        return looper;
    }

    /**
     * Acts only while a printer is installed; printer is nulled afterwards, so a second call does
     * nothing.
     */
    public synchronized void onRelease() {
        if (this.printer != null) {
            synchronized (listeners) {
                this.listeners.clear();
            }
            LogUtil.i(TAG, "[onRelease] %s, origin printer:%s", looper.getThread().getName(), printer.origin);

            // Puts back origin, the printer that was installed when ours was last set.
            looper.setMessageLogging(printer.origin);
            removeIdleHandler(looper);

            looper = null;
            printer = null;
        }
    }

    @Override
    public boolean queueIdle() {
        // Keeps the reflective check to once per CHECK_TIME; returning true keeps this idle
        // handler registered.
        if (SystemClock.uptimeMillis() - lastCheckPrinterTime >= CHECK_TIME) {
            resetPrinter();
            lastCheckPrinterTime = SystemClock.uptimeMillis();
        }
        return true;
    }

    public static final class DispatchListenerWrapper {
        public DispatchListenerWrapper(DispatchListener dispatchListener) {
            this.dispatchListener = dispatchListener;
        }

        private final DispatchListener dispatchListener;
        private long beginNs;
        private long cpuBeginMs;
        /**
         * A begin is ignored while one is still open, and an end is ignored without one, so
         * duplicate signals are not counted twice.
         */
        private boolean isHasDispatchStart = false;
        private boolean traceAlive = false;

        private boolean enableTimeCalculate() {
            return dispatchListener.enableTimeCalculate();
        }

        private boolean isMethodRecordEnable() {
            return dispatchListener.isMethodRecordEnable();
        }

        public boolean isValid() {
            return dispatchListener.isValid();
        }

        public void onDispatchBegin() {
            if (!isHasDispatchStart) {
                isHasDispatchStart = true;
                // Read once at begin so that the end emits MethodRecorder.o with the same id only
                // when the begin emitted MethodRecorder.i, even if the setting changes during the
                // message.
                traceAlive = isMethodRecordEnable();
                if (traceAlive) {
                    MethodRecorder.i(1048574);
                }
                if (enableTimeCalculate()) {
                    this.beginNs = System.nanoTime();
                    this.cpuBeginMs = SystemClock.currentThreadTimeMillis();
                    dispatchListener.onDispatchBegin(this.beginNs, this.cpuBeginMs, beginNs);
                } else {
                    // With timing off, zeros are passed instead of clock readings.
                    dispatchListener.onDispatchBegin(0L, 0L, 0L);
                }
            }
        }

        public void onDispatchEnd() {
            if (isHasDispatchStart) {
                isHasDispatchStart = false;
                if (traceAlive) {
                    MethodRecorder.o(1048574);
                }
                if (enableTimeCalculate()) {
                    long endNs = System.nanoTime();
                    long endCpuMs = SystemClock.currentThreadTimeMillis();
                    dispatchListener.onDispatchEnd(beginNs, cpuBeginMs, endNs, endCpuMs, beginNs);
                } else {
                    dispatchListener.onDispatchEnd(0L, 0L, 0L, 0L, 0L);
                }
            }
        }

    }

    class LooperPrinter implements Printer {
        /**
         * Public so onRelease can reinstall it on the looper.
         */
        public Printer origin;
        boolean isValid = false;
        boolean isHasChecked = false;

        LooperPrinter(Printer printer) {
            this.origin = printer;
        }

        @Override
        public void println(String x) {
            if (null != origin) {
                origin.println(x);
                if (origin == this) {
                    throw new RuntimeException(TAG + " origin == this");
                }
            }
            // The first line decides validity for this printer's whole life: Looper dispatch lines
            // start with '>' or '<', and any other first line turns off dispatching.
            if (!isHasChecked) {
                isValid = x.charAt(0) == '>' || x.charAt(0) == '<';
                isHasChecked = true;
                if (!isValid) {
                    LogUtil.e(TAG, "[println] Printer is inValid! x:%s", x);
                }
            }

            if (isValid) {
                // A line starting with '>' signals a begin, and one starting with '<' signals an
                // end.
                LooperMonitor.this.dispatch(x.charAt(0) == '>', x);
            }
        }
    }
}
