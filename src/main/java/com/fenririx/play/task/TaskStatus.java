/*
 * Lists the three task states in declared order (to complete, to claim, claimed) and exposes them
 * as an EnumEntries list cached at class load.
 */
package com.fenririx.play.task;

import kotlin.enums.EnumEntriesKt;

public enum TaskStatus {
    TO_COMPLETE, TO_CLAIM, CLAIMED;
    public static kotlin.enums.EnumEntries<TaskStatus> getEntries() {
        return ENTRIES;
    }

    private static final kotlin.enums.EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

}
