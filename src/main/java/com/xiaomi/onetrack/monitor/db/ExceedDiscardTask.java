/*
 * Wraps ProfilerDbManager's discard query as a Callable so it can run on an executor and be
 * awaited through a FutureTask; call delegates to queryInfo, which passes the flag through and
 * turns an empty result, or a failure it logs, into null.
 */
package com.xiaomi.onetrack.monitor.db;

import com.xiaomi.onetrack.monitor.model.MemoryExceedInfo;
import com.xiaomi.onetrack.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

class ExceedDiscardTask implements Callable {
    final ProfilerDbManager manager;
    /**
     * Forwarded unchanged; in the manager it only chooses the key the rows are grouped under.
     */
    final boolean queryFlag;
    ExceedDiscardTask(ProfilerDbManager profilerDbManager, boolean clear) {
        this.manager=profilerDbManager;
        this.queryFlag=clear;
    }

    public HashMap<Integer, HashMap<String, ArrayList<MemoryExceedInfo>>> queryInfo() throws Exception {
        try {
            HashMap<Integer, HashMap<String, ArrayList<MemoryExceedInfo>>> result = manager.queryExceedDiscardInfoFromDb( queryFlag);
            if (result != null && !result.isEmpty()) {
                return result;
            }
            return null;
        } catch (Exception e) {
            Logger.error("ProfilerMonitorDBManager", "getExceedDiscardMonitorInfoFromDB error: " + e.getMessage());
        }
        return null;
    }

    @Override
    public Object call() throws Exception {
        return queryInfo();
    }
}
