/*
 * Measures named trace spans and batches them for reporting. onTraceBegin stores the current
 * thread's CPU clock and uptime under a type, section and key triple, and onTraceEnd removes that
 * entry and adds the elapsed times to a per-section record. While started, reaching 20 sections
 * posts a publish, which snapshots and clears the map on the default handler thread and runs a
 * SectionReporter. While stopped, the oldest section is evicted instead, and going to background
 * publishes once.
 */
package com.miui.miapm.block.core;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.miui.miapm.record.RecorderLifecycle;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import section.KeyRecord;
import section.SectionRecord;
import section.SectionReporter;

import thread.ThreadManager;

public class LifeCycleRecorder implements RecorderLifecycle {
    public static final String TAG = "MiAPM.LifeCycleRecorder";

    /**
     * Pending start times keyed by type, section and key joined together; a second begin with the
     * same triple replaces the earlier start.
     */
    private static final ConcurrentHashMap<String, KeyRecord> mKeyRecordMap = new ConcurrentHashMap<>();
    /**
     * Insertion order lets removeEldest drop the first-added section; all access synchronizes on
     * this map because LinkedHashMap is not thread-safe.
     */
    private static final LinkedHashMap<String, SectionRecord> mSectionRecordMap = new LinkedHashMap<>();
    private static volatile boolean enable = false;
    /**
     * Set after the first background publish and never cleared in this class, so onForeground
     * publishes at most once.
     */
    private static volatile boolean reportFlag = false;

    private static void end(int toType, String toSectionName, String toKeyName, KeyRecord keyRecord) {
        if (TextUtils.isEmpty(toSectionName) || TextUtils.isEmpty(toKeyName)) {
            return;
        }
        // Thread CPU time only means something on the thread that began the span, so an end on
        // another thread reports -1; e.g. begin at CPU 100 ms and end at 140 ms on the same thread
        // gives 40.
        long cpuTime = -1;
        if (Thread.currentThread().getId() == keyRecord.threadId) {
            cpuTime = SystemClock.currentThreadTimeMillis() - keyRecord.cpuBeginTime;
        }
        long wallTime = SystemClock.uptimeMillis() - keyRecord.wallBeginTime;
        collect(toType, toSectionName, toKeyName, keyRecord.threadId, cpuTime, wallTime);
    }

    private static KeyRecord start() {
        long cpuBegin = SystemClock.currentThreadTimeMillis();
        long wallBegin = SystemClock.uptimeMillis();
        return new KeyRecord(cpuBegin, wallBegin, Thread.currentThread().getId());
    }

    private static void collect(int toType,
                                String toSectionName,
                                String toKeyName,
                                long threadId,
                                long cpuTime,
                                long wallTime) {
        synchronized (mSectionRecordMap) {
            // Sections are keyed by type joined with section name, e.g. type 2 and "launch" give
            // "2launch", so equal names under different types stay separate.
            SectionRecord record = mSectionRecordMap.get(toType + toSectionName);
            if (null == record) {
                SectionRecord section = new SectionRecord(toType, toSectionName);
                section.add(toKeyName, cpuTime, wallTime, threadId);
                mSectionRecordMap.put(toType + toSectionName, section);
            } else {
                record.add(toKeyName, cpuTime, wallTime, threadId);
            }

            // The map is only cleared when the posted task runs, so further collects before then
            // can each post another publish.
            if (enable) {
                if (mSectionRecordMap.size() >= 20) {
                    publish();
                }
            } else {
                // Each call that leaves 20 or more sections drops the oldest one, so a map that
                // started below 20 settles at 19, e.g. 19 sections plus a new one gives 20, then
                // one is evicted.
                if (mSectionRecordMap.size() >= 20) {
                    removeEldest(mSectionRecordMap);
                }
            }
        }
    }

    public static void onTraceBegin(int toType, String toSectionName, String toKeyName) {
        // Only types 0 to 6 are accepted, and both names must be non-empty and at most 150
        // characters.
        if (toType == 0
                || toType == 1
                || toType == 2
                || toType == 3
                || toType == 4
                || toType == 5
                || toType == 6) {
            if (TextUtils.isEmpty(toSectionName) || toSectionName.length() > 150) {
                Log.w(TAG, "illegal trace sectionName: " + toSectionName);
                return;
            }

            if (TextUtils.isEmpty(toKeyName) || toKeyName.length() > 150) {
                Log.w(TAG, "illegal trace keyName: " + toKeyName);
                return;
            }

            mKeyRecordMap.put(toType + toSectionName + toKeyName, start());
        } else {
            Log.w(TAG, "illegal trace type " + toType);
        }
    }

    public static void onTraceEnd(int toType, String toSectionName, String toKeyName) {
        // Removing the start means each begin pairs with one end; an end with no matching begin,
        // or a repeated end, is ignored.
        KeyRecord keyRecord = mKeyRecordMap.remove(toType + toSectionName + toKeyName);
        if (keyRecord == null) {
            return;
        }
        end(toType, toSectionName, toKeyName, keyRecord);
    }

    /**
     * The copy and clear happen under the lock on the handler thread, so spans finishing during
     * reporting go into a fresh map.
     */
    private static void publish() {
        ThreadManager.getDefaultHandler().post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, SectionRecord> recordMapOrigin;
                synchronized (mSectionRecordMap) {
                    recordMapOrigin = new HashMap<>(mSectionRecordMap);
                    mSectionRecordMap.clear();

                }
                SectionReporter reporter = new SectionReporter(recordMapOrigin);
                reporter.run();
            }
        });
    }

    /**
     * Needs a non-empty map, since next() throws on an empty one; here it is only called once the
     * size is at least 20.
     */
    public static void removeEldest(LinkedHashMap<String, SectionRecord> linkedHashMap) {
        Map.Entry<String, SectionRecord> eldest = linkedHashMap.entrySet().iterator().next();
        if (null != eldest) {
            linkedHashMap.remove(eldest.getKey());
        }
    }

    @Override
    public boolean isAlive() {
        return enable;
    }

    /**
     * Only a move to background while enabled publishes, and reportFlag stops this path from
     * publishing again.
     */
    public void onForeground(boolean isForeground) {
        if (enable && !isForeground && !reportFlag) {
            publish();
            reportFlag = true;
        }
    }

    @Override
    public void onStart() {
        enable = true;
    }

    @Override
    public void onStop() {
        enable = false;
    }
}
