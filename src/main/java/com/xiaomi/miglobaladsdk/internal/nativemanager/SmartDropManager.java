/*
 * Decides per placement whether to skip a DSP from its load history. The constructor reads the
 * enabled flag and, when enabled, a reset interval and per-DSP threshold and ratio rules from
 * AdConfigManager, then opens a SharedPrefsHelper store. recordBid and updateLoadCount raise
 * per-DSP total and failure counters in that store. shouldDrop compares the success share with the
 * rule's ratio once enough loads are recorded, and clears the placement's counters when the reset
 * interval has passed since the stored period start.
 */
package com.xiaomi.miglobaladsdk.internal.nativemanager;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.miglobaladsdk.bid.bean.BidDspListBean;
import com.xiaomi.miglobaladsdk.internal.config.AdConfigManager;
import com.xiaomi.miglobaladsdk.internal.config.ConfigBean;

import app.miui.CollectionUtils;
import app.miui.SharedPrefsHelper;
import app.miui.TimeUtils;

import com.fenririx.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * RTB智能跳过管理器，负责DSP加载次数统计，智能跳过预判
 */

public class SmartDropManager {
    /**
     * One rule: the DSP id, the number of recorded loads needed before judging, and the minimum
     * success share as a fraction.
     */
    class DropDspInfo {
        String dsp;
        int threshold;
        double ratio;
    }

    private static final String TAG =  "SmartDrop";
    private SharedPrefsHelper cache;

    private String placementKey;
    private volatile boolean enabled;

    private int resetInterval;
    private String dropDspJson;
    private String timeKey;

    private List<DropDspInfo> dropDspList;


    public SmartDropManager(Context context, String placementKey) {
        this.placementKey = placementKey;

        // Must be set before parseDropConfig, which returns early when the feature is disabled.
        this.enabled = AdConfigManager.getInstance().isSmartDrop(placementKey);

        parseDropConfig(placementKey);

        this.cache = new SharedPrefsHelper(context, TAG);
    }

    private void parseDropConfig(String placementKey) {
        if (!enabled) {
            return;
        }
        resetInterval = AdConfigManager.getInstance().getResetInterval(placementKey);

        dropDspJson = AdConfigManager.getInstance().getDropDspConfig(this.placementKey);

        // Holds the time when the current counting period started.
        this.timeKey = placementKey + "_t";

        try {
            if (TextUtils.isEmpty(dropDspJson)) {
                return;
            }
            dropDspList = new ArrayList<>();
            JSONArray array = new JSONArray(dropDspJson);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                DropDspInfo info = new DropDspInfo();
                info.dsp = jsonObject.optString("dsp");
                info.threshold = jsonObject.optInt("threshold");

                String ratio = jsonObject.optString("ratio");
                if (!TextUtils.isEmpty(ratio)) {
                    // "30%" becomes 0.3, while "0.3" without a percent sign becomes 0.003. A parse
                    // failure keeps the rules read before it.
                    info.ratio = Double.parseDouble(ratio.replace("%", "")) / 100;
                }

                dropDspList.add(info);
            }
        } catch (Exception e) {
            Logger.error(TAG, "InitDrop exception", e);
        }
    }

    // 竞价闭环DSP未竞价成功时，记录一次未加载
    public void recordBid(List<ConfigBean> validBeans, ArrayList<BidDspListBean> bidDspList, ArrayList<String> excludeDspList) {
        try {
            if (!enabled) {
                return;
            }

            if (CollectionUtils.isEmpty(validBeans)) {
                return;
            }

            for (int i = 0; i < validBeans.size(); i++) {
                ConfigBean config = validBeans.get(i);
                // Only closed-loop configs (not skip-enabled, sortOrder 1) that are not in
                // excludeDspList are counted.
                if (!config.skipEnabled && config.sortOrder == 1
                        && (CollectionUtils.isEmpty(excludeDspList)
                        || !excludeDspList.contains(config.requestId))) {
                    boolean bidSuccess = false;
                    if (bidDspList != null && bidDspList.size() > 0) {
                        for (int j=0; j<bidDspList.size(); j++) {
                            if (config.requestId.equals(bidDspList.get(j).getDsp())) {
                                // A config counts as won if any bid entry with its id has a
                                // positive price; otherwise one failed load is recorded.
                                if (bidDspList.get(j).getPrice() > 0) {
                                    bidSuccess = true;
                                }
                            }
                        }
                    }
                    if (bidSuccess) {
                        continue;
                    }
                    updateLoadCount(config.requestId, false);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "recordBid exception", e);
        }
    }

    public boolean shouldDrop(String dsp) {
        if (enabled && !CollectionUtils.isEmpty(dropDspList) && !TextUtils.isEmpty(dsp)) {
            for (DropDspInfo info : dropDspList) {
                if (info != null && dsp.equals(info.dsp)) {
                    long spTime = cache.getLong(timeKey, 0L);
                    // The first check for a rule only starts the counting period and never drops.
                    if (spTime == 0) {
                        Logger.debug(TAG, "spTime is 0: " + dsp);
                        cache.putLong(timeKey, System.currentTimeMillis());
                        break;
                    }

                    // Once the period has expired, the counters are cleared and this call does not
                    // drop.
                    if (TimeUtils.isBeforeOffsetDay(spTime, System.currentTimeMillis(), resetInterval)) {
                        resetLoadCounts();
                        Logger.debug(TAG, "reset load count: " + dsp);
                        break;
                    }

                    // This value is the total recorded loads; below the rule's threshold there is
                    // too little data to judge.
                    int threshold = cache.getInt(loadCountKey(dsp), 0);
                    if (threshold == 0 || threshold < info.threshold) {
                        Logger.debug(TAG, dsp + " threshold: " + threshold);
                        break;
                    }

                    int ntimes = cache.getInt(noLoadCountKey(dsp), 0);

                    // Example: 20 loads with 18 failures give 1 - 18/20 = 0.1; with a rule ratio
                    // of 0.3 the DSP is dropped.
                    double ratio = 1.0 - ntimes / (double) threshold;
                    Logger.debug(TAG, dsp + " ratio: " + ratio);
                    // Only the first rule matching the DSP is used; every path inside the match
                    // leaves the loop.
                    return ratio < info.ratio;
                }
            }
        } else {
            Logger.debug(TAG, "isSmartDrop: " + enabled + " DropDspInfoList: " + dropDspList + " dsp: " + dsp);
        }

        return false;
    }

    private void resetLoadCounts() {
        if (cache != null) {
            Map<String, ?> datas = cache.getAll();
            if (datas != null) {
                String keyType;
                for (String s : (Set<String>) datas.keySet()) {
                    keyType = s;
                    // Removes every key whose name contains the placement key, including the
                    // period start, which is then written anew.
                    if (!TextUtils.isEmpty(keyType) && keyType.contains(this.placementKey)) {
                        cache.remove(keyType);
                    }
                }
            }
            cache.putLong(timeKey, System.currentTimeMillis());
        }
    }

    public void updateLoadCount(String dsp, boolean success) {
        if (!enabled) {
            return;
        }

        Logger.debug(TAG, "updateLoadCount: " + dsp + " loaded: " + success);
        // A failure raises both counters, a success only the total, so the failure count never
        // exceeds the total.
        if (!success) {
            int ntimes = cache.getInt(noLoadCountKey(dsp), 0);
            cache.putInt(noLoadCountKey(dsp), ntimes + 1);
        }

        int times = cache.getInt(loadCountKey(dsp), 0);
        cache.putInt(loadCountKey(dsp), times + 1);
    }

    /**
     * Both counter keys start with the placement key, which lets resetLoadCounts find them.
     */
    private String loadCountKey(String dsp) {
        return placementKey + "_" + dsp;
    }

    private String noLoadCountKey(String dsp) {
        return placementKey + "_" + dsp + "_no";
    }
}
