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

    // True if the given value starts with any stored entry
    boolean startsWithAny(String value) {
        // An empty value returns false even though it starts with an empty entry "".
        if (TextUtils.isEmpty(value) || prefixes.isEmpty()) {
            return false;
        }

        for (int i = 0; i < prefixes.size(); i++) {
            // The entry must be the prefix: entry "com" matches "com.a", but entry "com.a.b" does
            // not match "com.a".
            if (value.startsWith((String) prefixes.get(i))) {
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
