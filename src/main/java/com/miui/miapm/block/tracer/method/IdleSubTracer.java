/*
 * Times idle handlers that run on the main thread and reports the slow ones. start() uses
 * reflection to swap the main MessageQueue's idle handler list for an IdleHandleArrayList, which
 * wraps each handler in an IdleHandlerWrapper. While the tracer is enabled, each wrapped call
 * notifies the static DispatchListeners, where start() has registered this tracer. onDispatchBegin
 * posts a delayed timeout message to a handler on ThreadManager's handler thread. onDispatchEnd
 * cancels that message and, for a run of 700 ms or more, posts a message carrying a DispatchInfo.
 * The static enabled flag and handler are shared by all wrappers; start() sets them and stop()
 * clears them.
 */
package com.miui.miapm.block.tracer.method;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.util.Log;

import androidx.annotation.Nullable;

import com.miui.miapm.block.core.LooperMonitor;
import com.miui.miapm.block.core.MethodRecorder;

import q8.BaseTracer;
import dispatch.DispatchListener;
import p7.ConfigHolder;
import t7.DispatchInfo;
import b9.ThreadManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IdleSubTracer extends BaseTracer implements DispatchListener {
    /**
     * Static so that wrappers, which hold no tracer reference, can still reach the registered
     * listeners.
     */
    private static final DispatchListeners listeners = new DispatchListeners();

    /**
     * Volatile so that a write from start() or stop() is seen by wrappers running on the main
     * thread.
     */
    private static volatile boolean enabled;
    private static Handler handler;

    private MethodRecorder.IndexRecord indexRecord;
    /**
     * Captured at each dispatch begin, so onDispatchEnd copies and releases indexRecord only when
     * one was taken.
     */
    private boolean recording = false;

    volatile long dispatchStartTime = 0;

    static boolean isEnabled() {
        return enabled;
    }

    // Swaps the main queue's idle handler list for one that wraps every handler it holds.
    private void hookIdleHandlers() {
        try {
            MessageQueue queue = Looper.getMainLooper().getQueue();
            Field fieldIdleHandler = MessageQueue.class.getDeclaredField("mIdleHandlers");
            fieldIdleHandler.setAccessible(true);
            // Locking the queue keeps the swap from interleaving with changes the queue makes to
            // this list under its own lock.
            synchronized (Looper.getMainLooper().getQueue()) {
                ArrayList<MessageQueue.IdleHandler> oldIdleHandlers = (ArrayList<MessageQueue.IdleHandler>) fieldIdleHandler.get(queue);
                IdleHandleArrayList ts = new IdleHandleArrayList();
                if (oldIdleHandlers != null) {
                    for (MessageQueue.IdleHandler idleHandler : oldIdleHandlers) {
                        if (idleHandler == null) {
                            // Copying stops at the first null entry, so any handlers after it are
                            // not carried over.
                            break;
                        } else {
                            ts.add(idleHandler);
                        }
                    }
                }
                // From here on, idle handlers the queue adds or removes pass through
                // IdleHandleArrayList's overrides, so handlers added later are wrapped too.
                fieldIdleHandler.set(queue, ts);
            }

        } catch (Throwable e) {
            // A reflection failure is only logged. start() still goes on, but no idle handler is
            // wrapped, so nothing is reported.
            Log.e("MiAPM.IdleSubTracer", "setMyIdleHandler fail: ", e);
        }
    }


    @Override
    public void start() {
        super.start();
        hookIdleHandlers();

        // The handler is created before enabled is set and the listener is added, so the first
        // wrapped call already finds a handler to post to.
        handler = new Handler(ThreadManager.getHandlerThread().getLooper(), new IdleTracerCallback(this));
        enabled = true;
        listeners.addListener(this);
    }

    @Override
    public void stop() {
        super.stop();
        // Unregisters first, then clears the flag and drops every pending message, including a
        // timeout that has not fired yet.
        listeners.removeListener(this);
        enabled = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Posts a check of kind 288 carrying the begin time; onDispatchEnd cancels it if it is still
     * pending.
     */
    void scheduleIdleCheck(long beginNs, long delayMillis) {
        Message msg = Message.obtain();
        msg.what = 288;
        msg.obj = beginNs;
        handler.sendMessageDelayed(msg, delayMillis);
    }


    @Override
    public boolean enableTimeCalculate() {
        return true;
    }

    @Override
    public boolean isMethodRecordEnable() {
        return MethodRecorder.getInstance().isAlive();
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void onDispatchBegin(long beginNs, long cpuBeginMs, long wallStartTime) {
        this.dispatchStartTime = wallStartTime;
        recording = MethodRecorder.getInstance().isAlive();
        if (recording) {
            // The mark taken here is what copyData reads from in onDispatchEnd, and it is released
            // there on every path.
            indexRecord = MethodRecorder.getInstance().maskIndex("IdleTracer#dispatchBegin");
        }

        // wallStartTime is treated as a System.nanoTime value, so the delay aims the message at
        // 700 ms after the start. For example, if 100 ms have already passed, it fires 600 ms
        // later. A delay that has gone negative makes Handler send the message at once.
        long millis = (System.nanoTime() - wallStartTime) / 1000000L;
        Message msg = Message.obtain();
        msg.what = 272;
        msg.obj = wallStartTime;
        handler.sendMessageDelayed(msg, 700 - millis);
    }

    @Override
    public void onDispatchEnd(long beginNs, long cpuBeginMs, long endNs, long cpuEndMs, long wallStartTime) {
        // Both kinds of pending check are dropped, so a dispatch that has ended can no longer
        // trigger a late timeout.
        handler.removeMessages(272);
        handler.removeMessages(288);

        // Wall time comes from nanoseconds and CPU cost from the millisecond CPU clocks. For
        // example, beginNs 0 and endNs 750000000 give 750 ms, which is reported.
        long timeMillis = (endNs - beginNs) / 1000000L;
        long cost = cpuEndMs - cpuBeginMs;
        if (timeMillis >= 700) {
            try {
                // Method data is copied only when recording was on at dispatch begin.
                long[] buffer = recording ? MethodRecorder.getInstance().copyData(indexRecord) : null;
                boolean isForeground = ConfigHolder.getInstance().isForeground();
                String scene = ConfigHolder.getInstance().getScene();
                String mainThreadPid = ConfigHolder.getInstance().getMainThreadPid();
                Message msg = Message.obtain();
                msg.what = 304;
                msg.obj = new DispatchInfo(buffer, isForeground, scene, mainThreadPid, wallStartTime, timeMillis, cost, endNs / 1000000L);
                handler.sendMessage(msg);
            } finally {
                // Released in finally so the mark is freed even if building or sending the report
                // throws.
                if (recording) {
                    indexRecord.release();
                }
            }
        } else if (recording) {
            indexRecord.release();
        }
    }

    // Reports every idle handler call to the registered dispatch listeners while the tracer runs.
    static class IdleHandlerWrapper implements MessageQueue.IdleHandler {

        public MessageQueue.IdleHandler getHandler() {
            return handler;
        }

        private final MessageQueue.IdleHandler handler;

        IdleHandlerWrapper(MessageQueue.IdleHandler handler) {
            this.handler = handler;
        }

        /**
         * The wrapped handler's return value passes through unchanged, so returning false still
         * makes the queue drop this wrapper.
         */
        @Override
        public boolean queueIdle() {
            if (IdleSubTracer.isEnabled() && IdleSubTracer.handler != null) {
                listeners.notifyDispatchBegin();
                boolean ret = handler.queueIdle();
                listeners.notifyDispatchEnd();
                return ret;
            }
            return handler.queueIdle();
        }
    }


    static class IdleHandleArrayList<T> extends ArrayList {
        /**
         * Maps each original handler to its wrapper, so removing the original by reference finds
         * the wrapper in the list. Adding the same handler twice keeps both wrappers in the list
         * but maps only the newer one.
         */
        Map<MessageQueue.IdleHandler, IdleHandlerWrapper> map = new HashMap<>();

        @Override
        public boolean add(Object o) {
            if (o instanceof MessageQueue.IdleHandler) {
                MessageQueue.IdleHandler idleHandler = (MessageQueue.IdleHandler) o;
                IdleHandlerWrapper wrapper = new IdleHandlerWrapper(idleHandler);
                map.put(idleHandler, wrapper);
                return super.add(wrapper);
            }
            // Anything that is not an IdleHandler is stored as is.
            return super.add(o);
        }

        @Override
        public boolean remove(@Nullable Object o) {
            // The queue removes a handler that returned false by passing the wrapper itself. Here
            // only its map entry is dropped, and the plain removal below takes it out of the list.
            if (o instanceof IdleHandlerWrapper) {
                MessageQueue.IdleHandler handler = ((IdleHandlerWrapper) o).getHandler();
                map.remove(handler);
            } else {
                // A caller holding the original handler gets its wrapper removed instead; with no
                // mapping, the object is removed as given.
                IdleHandlerWrapper remove = map.remove(o);
                if (remove != null) {
                    return super.remove(remove);
                }
            }
            return super.remove(o);
        }
    }


    private static class DispatchListeners {

        /**
         * Keyed by listener, so adding the same listener twice replaces its wrapper instead of
         * notifying it twice. Every access locks this map, so notifications never iterate it while
         * a listener is being added or removed.
         */
        private final Map<DispatchListener, LooperMonitor.DispatchListenerWrapper> listeners = new HashMap<>();

        private void notifyDispatchBegin() {
            synchronized (listeners) {
                for (LooperMonitor.DispatchListenerWrapper dispatchListener : listeners.values()) {
                    // Wrappers that report themselves invalid are skipped but stay registered.
                    if (dispatchListener.isValid()) {
                        dispatchListener.onDispatchBegin();
                    }
                }
            }
        }

        private void notifyDispatchEnd() {
            synchronized (listeners) {
                for (LooperMonitor.DispatchListenerWrapper dispatchListener : listeners.values()) {
                    if (dispatchListener.isValid()) {
                        dispatchListener.onDispatchEnd();
                    }
                }
            }
        }

        public void addListener(DispatchListener listener) {
            synchronized (listeners) {
                LooperMonitor.DispatchListenerWrapper wrapper = new LooperMonitor.DispatchListenerWrapper(listener);
                listeners.put(listener, wrapper);
            }
        }

        public void removeListener(DispatchListener listener) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }
}
