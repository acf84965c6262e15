/*
 * Names three update states for a local cache and exposes them as a Kotlin EnumEntries list, built
 * once from values() and returned by getEntries.
 */
package com.fenririx.play.game.cdnCache;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

// 定义一个枚举来表示相应的状态
public enum LocalCacheUpdateState {
    NORMAL,
    NEED_UPDATE,
    ZIP_RESOURCE_USER_DELETE;

    /**
     * Holds the constants in declaration order, so NORMAL is first and ZIP_RESOURCE_USER_DELETE is
     * last.
     */
    private static final EnumEntries<LocalCacheUpdateState> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<LocalCacheUpdateState> getEntries() {
        return ENTRIES;
    }
}
