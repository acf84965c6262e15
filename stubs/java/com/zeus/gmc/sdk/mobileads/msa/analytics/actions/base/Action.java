// Stand-in for the MSA analytics SDK's event parameters (see AnalyticsUtilHelper).
package com.zeus.gmc.sdk.mobileads.msa.analytics.actions.base;

import java.util.LinkedHashMap;
import java.util.Map;

public class Action {
    private final Map<String, Object> map = new LinkedHashMap<>();

    public Action addParam(String key, Object value) {
        map.put(key, value);
        return this;
    }

    public Map<String, Object> getMap() {
        return map;
    }
}
