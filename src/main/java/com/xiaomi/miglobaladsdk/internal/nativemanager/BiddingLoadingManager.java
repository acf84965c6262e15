/*
 * Tracks one bidding round: startBidding stores the round's state, collects configs to load
 * immediately, and builds a DSP order from the bid results. getSortedDsps hands out that order
 * only while the state is 1 and the order is non-empty. hasWinWfLoad asks whether any collected
 * config already has a loaded loader, and resetState clears all three. Every method except
 * isLoading is synchronized on the instance.
 */
package com.xiaomi.miglobaladsdk.internal.nativemanager;

import com.xiaomi.miglobaladsdk.bid.bean.BidDspListBean;
import com.xiaomi.miglobaladsdk.internal.config.ConfigBean;
import com.xiaomi.miglobaladsdk.internal.loader.AdLoader;

import app.miui.CollectionUtils;

import com.fenririx.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BiddingLoadingManager {
    private static final String TAG = "BiddingLoadingManager";
    /**
     * Volatile so isLoading can read it without the lock; the value 1 means a round is loading.
     */
    private volatile int state;
    private List<ConfigBean> wfConfigBeans = new ArrayList<>();
    private List<ConfigBean> sortedDsps;

    synchronized void resetState() {
        Logger.debug(TAG, "reset");

        this.state = 0;

        this.sortedDsps = null;

        wfConfigBeans.clear();
    }

    boolean isLoading() {
        return 1 == state;
    }

    /**
     * Falls back to the caller's list when no round is loading or when startBidding produced no
     * order.
     */
    synchronized List<ConfigBean> getSortedDsps(List<ConfigBean> configBeans) {
        if (!isLoading()) {
            return configBeans;
        }
        if (CollectionUtils.isEmpty(sortedDsps)) {
            return configBeans;
        }

        return sortedDsps;
    }

    synchronized boolean hasWinWfLoad(AdLoaderProvider adLoader) {
        if (CollectionUtils.isEmpty(wfConfigBeans) || adLoader == null) {
            return false;
        }

        for (ConfigBean wfConfigBean : wfConfigBeans) {
            // Looks up the loader for each collected config by its requestId; the first loaded one
            // is enough.
            AdLoader wfLoader = adLoader.setConfigBucketId(wfConfigBean.requestId);
            if (wfLoader != null && wfLoader.isLoaded()) {
                Logger.debug(TAG, "hasWinWfLoad: " + wfConfigBean.requestId);
                return true;
            }
        }

        return false;
    }

    synchronized void startBidding(int result, ArrayList<BidDspListBean> bidDspList, List<ConfigBean> configs, Map<String, ConfigBean> configBeanMap) {
        // The round counts as loading only when result is 1.
        this.state = result;

        // 提取立即加载广告对应的配置
        if (!CollectionUtils.isEmpty(bidDspList)) {
            for (int i = 0, size = bidDspList.size(); i < size; i++) {
                String dspName = bidDspList.get(i).getDsp();
                // 根据dsp在有效配置中获取对应的配置信息，判断是否是竞胜广告
                ConfigBean config = configBeanMap.get(dspName);
                if (config == null) {
                    continue;
                }
                // The first config that is not skip-enabled with sortOrder 1 ends the scan, so
                // only the bids before it are collected. Collected configs pile up across calls
                // until resetState.
                if (!config.skipEnabled && config.sortOrder == 1) {
                    // 后面的为竞价上报闭环
                    break;
                }
                // 立即加载
                Logger.debug(TAG, "mWfConfigBeans.add: " + dspName);
                wfConfigBeans.add(config);
            }
        }

        Logger.debug(TAG, "bid-> sortDspByRTBBidding");
        // With no bids or no configs, the order is the configs list as given, which may be null.
        if (CollectionUtils.isEmpty(bidDspList) || CollectionUtils.isEmpty(configs)) {
            sortedDsps = configs;
            return;
        }

        List<ConfigBean> sorted = new ArrayList<>();
        List<ConfigBean> configList = new ArrayList<>(configs);
        if (bidDspList != null && !bidDspList.isEmpty()) {
            for (int i = 0; i < bidDspList.size(); i++) {
                // Each bid's id is lowercased and matched case-insensitively against requestId; a
                // bid with no match gets a new config carrying only that id. Example: bids [b, x]
                // and configs [a, b, c] give [b, x, a, c].
                String oBidId = bidDspList.get(i).getDsp().toLowerCase();
                boolean found = false;
                for (int j = 0; j < configs.size(); j++) {
                    ConfigBean oBean = configs.get(j);
                    if (oBidId.equalsIgnoreCase(oBean.requestId)) {
                        found = true;
                        // Removing matches from the copy leaves the unbid configs in their
                        // original order for the tail.
                        configList.remove(oBean);
                        sorted.add(oBean);
                        break;
                    }
                }
                if (!found) {
                    ConfigBean oBean = new ConfigBean.Builder().setRequestId(oBidId).build();
                    sorted.add(oBean);
                }
            }
        }

        if (!configList.isEmpty()) {
            sorted.addAll(configList);
        }

        sortedDsps = sorted;
    }
}
