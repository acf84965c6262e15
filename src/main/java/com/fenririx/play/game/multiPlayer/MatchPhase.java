/*
 * Lists three match phases and exposes them as a Kotlin EnumEntries list built once from values().
 */
package com.fenririx.play.game.multiPlayer;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * 匹配阶段
 */
public enum MatchPhase {
    GEM_DISPLAY,
    COUNTDOWN,
    TIPS2;

    private static final EnumEntries<MatchPhase> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<MatchPhase> getEntries() {
        return ENTRIES;
    }
}
