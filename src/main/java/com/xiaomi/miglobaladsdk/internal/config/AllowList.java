/*
 * Holds a copy of a string list plus an allow-all flag; isAllowed reports plain membership,
 * rejects null or empty targets, and does not consult the allow-all flag.
 */
package com.xiaomi.miglobaladsdk.internal.config;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

class AllowList {
    private final List items = new ArrayList<String>();
    private boolean allowAll;

    AllowList(List items, boolean allowAll) {
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }

        this.allowAll = allowAll;
    }

    boolean isAllowAll() {
        return allowAll;
    }

    boolean isAllowed(String target) {
        return !TextUtils.isEmpty(target) && items.contains(target);
    }
}
