/*
 * Keeps the app's default style JSON and, once it parses, adds its style list to the local style
 * store and passes its disable list to TagConfig; every method locks the one shared instance.
 */
package com.xiaomi.miglobaladsdk.internal.config;

import android.text.TextUtils;

import com.fenririx.Logger;
import com.xiaomi.miglobaladsdk.internal.net.TagConfig;

import org.json.JSONObject;

/** Holds the app's default style document and loads it into the local style store once. */
public final class StyleConfigManager {
    private static final StyleConfigManager INSTANCE = new StyleConfigManager();
    private String defaultStyle;
    private boolean loaded;

    public static StyleConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setDefaultStyle(String style) {
        defaultStyle = style;
        // Resetting the flag makes a replaced document load even after an earlier one did.
        loaded = false;
        loadDefault();
    }

    public synchronized void loadDefault() {
        if (loaded || TextUtils.isEmpty(defaultStyle)) {
            return;
        }
        try {
            JSONObject doc = new JSONObject(defaultStyle);
            // Entries are only added or overwritten, so tags from an earlier document stay.
            ConfigHelper.localConfig.fill(doc);
            TagConfig.setDisabled(doc.optJSONArray("disableList"));
            // Left false on a parse error or empty style, so each later call tries again.
            loaded = true;
        } catch (Exception e) {
            Logger.error("StyleConfigManager", "default style parse error", e);
        }
    }
}
