package com.xiaomi.miglobaladsdk.internal.config;

import android.text.TextUtils;

import com.fenririx.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad positions of the DSP config (type 1): for each tag id whether it is open, its pool, drop
 * and carousel switches, and its DSPs in waterfall order. Type 2 is the remote style document;
 * other types go to their own parsers.
 */
public final class AdConfigManager {
    private static final String TAG = "AdConfigManager";
    private static final AdConfigManager INSTANCE = new AdConfigManager();
    private volatile Map<String, JSONObject> positions = Collections.emptyMap();
    private volatile JSONObject extra = new JSONObject();
    private volatile boolean onlyMainProcess;

    public static AdConfigManager getInstance() {
        return INSTANCE;
    }

    /** Applies a config array ([{"ct", "interval", "app"}]); a null or empty one keeps the last. */
    public void update(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(config);
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                if ("2".equals(entry.optString("ct"))) {
                    ConfigHelper.applyRemote(entry.getJSONObject("app"));
                }
                if (!"1".equals(entry.optString("ct"))) {
                    continue;
                }
                JSONObject app = entry.getJSONObject("app");
                Map<String, JSONObject> parsed = new HashMap<>();
                JSONArray list = app.optJSONArray("positions");
                for (int j = 0; list != null && j < list.length(); j++) {
                    JSONObject position = list.getJSONObject(j);
                    parsed.put(position.getString("tagId"), position);
                }
                positions = parsed;
                extra = app.optJSONObject("extra") != null ? app.optJSONObject("extra") : new JSONObject();
                onlyMainProcess = app.optBoolean("onlyMainProcess", false);
            }
            new SettingsConfigResponse(config);
            LogEventsConfigResponse.extractPubSubConfig(config);
        } catch (Exception e) {
            Logger.error(TAG, "config parse error", e);
        }
    }

    private JSONObject position(String tagId) {
        JSONObject p = tagId != null ? positions.get(tagId) : null;
        return p != null ? p : new JSONObject();
    }

    public boolean isOpen(String tagId) {
        return position(tagId).optBoolean("open", false);
    }

    /** The position's DSPs in the order the config lists them: the waterfall order. */
    public List<ConfigBean> getDspConfigs(String tagId) {
        List<ConfigBean> beans = new ArrayList<>();
        JSONArray dsps = position(tagId).optJSONArray("dsps");
        for (int i = 0; dsps != null && i < dsps.length(); i++) {
            JSONObject d = dsps.optJSONObject(i);
            if (d == null) {
                continue;
            }
            double price = d.optDouble("price", 0d);
            beans.add(new ConfigBean.Builder().setRequestId(d.optString("id")).setDspName(d.optString("id"))
                    .setAdUnitId(d.optString("placement")).setPlacementName(d.optString("placement"))
                    .setLoadTimeout(d.optInt("timeout", 8000)).setPriceValue(price).setBidPrice(price)
                    .setSortOrder(d.optInt("bid", 0)).setSkipEnabled(d.optBoolean("skip", false))
                    .setRetryLimit(d.optInt("dynamicFloor", 0)).setPriority(i).build());
        }
        return beans;
    }

    /** Whether loaded ads of this position stay pooled until shown. */
    public boolean isEnabled(String tagId) {
        return position(tagId).optBoolean("pool", false);
    }

    public boolean isSmartDrop(String tagId) {
        return position(tagId).optBoolean("smartDrop", false);
    }

    /** Days after which the smart-drop counts start over. */
    public int getResetInterval(String tagId) {
        return position(tagId).optInt("resetInterval", 1);
    }

    public String getDropDspConfig(String tagId) {
        JSONArray drop = position(tagId).optJSONArray("dropDsp");
        return drop != null ? drop.toString() : "";
    }

    public boolean isCarouselEnabled(String tagId) {
        return position(tagId).optBoolean("carousel", false);
    }

    /** Seconds between carousel switches. */
    public int getSwitchInterval(String tagId) {
        return position(tagId).optInt("switchInterval", 0);
    }

    public boolean isOnlyMainProcess() {
        return onlyMainProcess;
    }

    public String getConfigValue(String key) {
        return extra.optString(key, null);
    }

    public String getExtraInfo(String key) {
        return getConfigValue(key);
    }
}
