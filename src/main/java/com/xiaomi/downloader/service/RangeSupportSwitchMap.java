/*
 * Holds two lookup tables that turn a RangeSupport constant's ordinal into a small case number,
 * each table with its own ordering of the same three constants.
 */
package com.xiaomi.downloader.service;

// Maps RangeSupport ordinals to the case indexes used by switch statements.
public abstract class RangeSupportSwitchMap {
    /**
     * Sized from RangeSupport.values(), so any constant not assigned below keeps the array default
     * of 0.
     */
    public static final int[] $SwitchMap$com$xiaomi$downloader$service$RangeSupport = new int[RangeSupport.values().length];
    public static final int[] $SwitchMap$com$xiaomi$downloader$service$RangeSupport$;

    static {
        RangeSupport unknown = RangeSupport.UNKNOWN;
        $SwitchMap$com$xiaomi$downloader$service$RangeSupport[unknown.ordinal()] = 1;
        RangeSupport support = RangeSupport.SUPPORT;
        $SwitchMap$com$xiaomi$downloader$service$RangeSupport[support.ordinal()] = 2;
        RangeSupport notSupport = RangeSupport.NOT_SUPPORT;
        $SwitchMap$com$xiaomi$downloader$service$RangeSupport[notSupport.ordinal()] = 3;
        // The second table swaps the last two cases: SUPPORT maps to 3 here but 2 in the first
        // table, NOT_SUPPORT to 2 versus 3, and UNKNOWN is 1 in both.
        $SwitchMap$com$xiaomi$downloader$service$RangeSupport$ = new int[RangeSupport.values().length];
        $SwitchMap$com$xiaomi$downloader$service$RangeSupport$[unknown.ordinal()] = 1;
        $SwitchMap$com$xiaomi$downloader$service$RangeSupport$[notSupport.ordinal()] = 2;
        $SwitchMap$com$xiaomi$downloader$service$RangeSupport$[support.ordinal()] = 3;
    }
}
