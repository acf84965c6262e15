/*
 * Two-constant enum whose getEntries returns one Kotlin EnumEntries list, built from values() when
 * the class initializes and then shared by every caller.
 */
package com.fenririx.boost;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DownloadInfoType {
    BOOST_DOWNLOAD_INFO_TYPE_MAP,
    BOOST_DOWNLOAD_INFO_TYPE_RES;

    private static final EnumEntries<DownloadInfoType> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<DownloadInfoType> getEntries() {
        return ENTRIES;
    }
}
