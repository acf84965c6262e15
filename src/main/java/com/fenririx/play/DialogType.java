/*
 * The kinds of dialog or prompt the app can show, with a cached list of all entries.
 */
package com.fenririx.play;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DialogType {
    FRIEND_INVITE,
    SHORTCUT,
    INSTANTGAMECOMPLETE,
    SHORTCUT_PERMISSION,
    SHORTCUT_LIST,
    HOME_FLOAT,
    HISTORY_GUIDE,
    ADD_WIDGET;

    /**
     * Built once from values(), so getEntries keeps the declaration order from FRIEND_INVITE to
     * ADD_WIDGET.
     */
    private static final EnumEntries<DialogType> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<DialogType> getEntries() {
        return ENTRIES;
    }
}
