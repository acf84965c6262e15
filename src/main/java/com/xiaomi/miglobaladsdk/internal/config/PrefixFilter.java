package com.xiaomi.miglobaladsdk.internal.config;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

class PrefixFilter {
    private final List prefixes = new ArrayList<String>();
    private final String channelType;

    /**
     * Copies the entries; null or empty input gives an empty filter.
     */
    PrefixFilter(List prefixes, String channelType) {
        if (prefixes != null && !prefixes.isEmpty()) {
            this.prefixes.addAll(prefixes);
        }

        this.channelType = channelType;
    }

    // True if any stored entry starts with the given value
    boolean startsWithAny(String value) {
        // An empty value returns false even though every string starts with "".
        if (TextUtils.isEmpty(value) || prefixes.isEmpty()) {
            return false;
        }

        for (int i = 0; i < prefixes.size(); i++) {
            // The value must be the prefix: entry "com.a.b" matches "com.a", but entry "com" does
            // not match "com.a".
            if (((String) prefixes.get(i)).startsWith(value)) {
                return true;
            }
        }

        return false;
    }

    boolean isLite() {
        // Exact and case-sensitive; a null channel type is never lite.
        return "lite".equals(this.channelType);
    }
}
