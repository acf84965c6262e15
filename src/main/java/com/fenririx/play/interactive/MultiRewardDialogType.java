/*
 * Enumerates the two kinds of multi-reward dialog and exposes them as a Kotlin EnumEntries list
 * that is built once when the class loads.
 */
package com.fenririx.play.interactive;

import kotlin.enums.EnumEntriesKt;

public enum MultiRewardDialogType {
    LOGIN_GUIDE, NEWCOMER_BENEFIT;
    public static kotlin.enums.EnumEntries<MultiRewardDialogType> getEntries() {
        return ENTRIES;
    }

    private static final kotlin.enums.EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

}
