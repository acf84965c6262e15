/*
 * Keeps a shared, lock-guarded log of recent user events, newest first and capped at 100 entries.
 * Writers push to the head and evict from the tail; the reader drops entries older than three
 * minutes and returns a copy, so callers never hold the live queue.
 */
package com.miui.miapm.record;

import android.view.View;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

@Keep
public class EventRecorder implements RecorderLifecycle {
    private static final int maxQueueSize = 100;
    private final static LinkedList<UserEvent> queue = new LinkedList<>();

    private static final long maxEventAge = TimeUnit.MINUTES.toMillis(3);

    private static final ReentrantLock lock = new ReentrantLock();

    public static class UserEvent {
        public final int type;
        public final String name, action;
        public final long timestamp;

        public UserEvent(int type, String identifier, String action, long timestamp) {
            this.type = type;
            this.name = identifier;
            this.action = action;
            this.timestamp = timestamp;
        }
    }

    public static void addEvent(int type, String name, String action) {
        lock.lock();
        try {
            // At capacity the oldest entry at the tail goes first, so a 101st add leaves the size
            // at 100.
            while (queue.size() >= maxQueueSize) {
                queue.removeLast();
            }
            queue.addFirst(new UserEvent(type, name, action, System.currentTimeMillis()));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }


    public static void addViewEvent(View view, String action) {
        // A null view is ignored without taking the lock.
        if (view == null) return;
        lock.lock();
        try {
            while (queue.size() >= maxQueueSize) {
                queue.removeLast();
            }
            // The view's numeric id becomes the event name, and the type is fixed to the
            // view-click code.
            queue.addFirst(new UserEvent(RecorderLifecycle.LIFECYCLE_TYPE_VIEW_CLICK, Integer.toString(view.getId()), action, System.currentTimeMillis()));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    public static ArrayList<UserEvent> getUserActionEvents() {
        lock.lock();
        try {
            // Drop events older than maxEventAge
            long currentTime = System.currentTimeMillis();
            for (Iterator<UserEvent> iterator = queue.iterator(); iterator.hasNext(); ) {
                UserEvent event = iterator.next();
                // Strict comparison: an event exactly 180000 ms old is kept, one at 180001 ms is
                // removed.
                if (currentTime - event.timestamp > maxEventAge) {
                    iterator.remove();
                }
            }
            return new ArrayList<>(queue);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        // Reached only after a caught exception, giving callers an empty list.
        return new ArrayList<>();
    }

    @Override
    public boolean isAlive() {
        // The hooks do nothing and the recorder reports itself as not alive; the static methods
        // record events regardless.
        return false;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }
}
