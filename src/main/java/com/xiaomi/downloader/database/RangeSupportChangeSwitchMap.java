/*
 * Maps each RangeSupportChange ordinal to a fixed case number, UNCHANGED 1, TO_NOT_SUPPORT 2 and
 * TO_SUPPORT 3, so a switch can branch on constants. Any constant not listed keeps 0.
 */
package com.xiaomi.downloader.database;

import com.xiaomi.downloader.service.RangeSupportChange;

public abstract class RangeSupportChangeSwitchMap {
    public static final int[] $SwitchMap$com$xiaomi$downloader$service$RangeSupportChange = new int[RangeSupportChange.values().length];

    static {
        $SwitchMap$com$xiaomi$downloader$service$RangeSupportChange[RangeSupportChange.UNCHANGED.ordinal()] = 1;
        $SwitchMap$com$xiaomi$downloader$service$RangeSupportChange[RangeSupportChange.TO_NOT_SUPPORT.ordinal()] = 2;
        $SwitchMap$com$xiaomi$downloader$service$RangeSupportChange[RangeSupportChange.TO_SUPPORT.ordinal()] = 3;
    }
}
