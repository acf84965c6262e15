/*
 * Enumerates match states for reporting. Each constant carries an event type, whether match
 * duration is reported, and a code, where FAIL has 0 and the others have 1 to 3. Callers read
 * these through the final getters.
 */
package com.fenririx.play.game.multiPlayer;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * 匹配状态枚举
 * @param type 上报事件类型
 * @param reportDuration 是否需要上报匹配耗时
 * @param errorCode 错误码
 */
public enum MatchState {
    START("matching_start", false, 1),
    LOAD_READY("game_load_ready", true, 2),
    SUCCESS("matching_success", true, 3),
    FAIL("matching_fail", true, 0);

    /**
     * Built once from values(), so getEntries returns the same list on each call.
     */
    private static final EnumEntries<MatchState> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String type;
    private final boolean reportDuration;
    private final int errorCode;

    MatchState(String type, boolean reportDuration, int errorCode) {
        this.type = type;
        this.reportDuration = reportDuration;
        this.errorCode = errorCode;
    }

    public static EnumEntries<MatchState> getEntries() {
        return ENTRIES;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    public final boolean getReportDuration() {
        return reportDuration;
    }

    public final String getType() {
        return type;
    }
}
