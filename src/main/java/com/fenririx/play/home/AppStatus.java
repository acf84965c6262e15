/*
 * Enumerates four install states of an app, with a cached entry list for Kotlin callers and a
 * toString that prints each constant's name, except STATUS_UNKNOWN, which prints as "STATUS_NONE".
 */
package com.fenririx.play.home;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AppStatus {
    STATUS_UNKNOWN,
    STATUS_NORMAL,
    STATUS_INSTALLED,
    STATUS_INSTALLING;

    private static final EnumEntries<AppStatus> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<AppStatus> getEntries() {
        return ENTRIES;
    }

    @Override
    public String toString() {
        if (this == STATUS_NORMAL) {
            return "STATUS_NORMAL";
        }
        if (this == STATUS_INSTALLED) {
            return "STATUS_INSTALLED";
        }
        if (this == STATUS_INSTALLING) {
            return "STATUS_INSTALLING";
        }
        return "STATUS_NONE";
    }
}
