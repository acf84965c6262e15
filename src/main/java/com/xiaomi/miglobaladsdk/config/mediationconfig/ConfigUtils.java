package com.xiaomi.miglobaladsdk.config.mediationconfig;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

final class ConfigUtils {
    private ConfigUtils() {
    }

    /** The cached entries of these types as a JSON array, as the parsers of each type read it. */
    static String getLocalConfig(Context context, String[] types) {
        JSONArray array = new JSONArray();
        MediationConfigCache cache = MediationConfigCache.getInstance(context);
        for (String type : types) {
            String entry = cache.get(context.getPackageName() + type);
            if (!TextUtils.isEmpty(entry)) {
                try {
                    array.put(new JSONObject(entry));
                } catch (Exception ignored) {
                }
            }
        }
        return array.toString();
    }

    /** The cached types, comma separated, so the server can tell what the client holds. */
    static String getLocalConfigCFS(Context context, String[] types) {
        StringBuilder sb = new StringBuilder();
        MediationConfigCache cache = MediationConfigCache.getInstance(context);
        for (String type : types) {
            if (cache.containsKey(context.getPackageName() + type)) {
                sb.append(sb.length() > 0 ? "," : "").append(type);
            }
        }
        return sb.toString();
    }
}
