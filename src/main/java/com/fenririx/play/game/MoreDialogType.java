/*
 * Defines a fixed set of menu entries, each pairing a label string resource, an icon drawable
 * resource and a clickable flag, all read through getters. FOLLOW and FOLLOW_DISABLE share a
 * label, as do SHORTCUT and SHORTCUT_DISABLE; each pair differs only in icon and clickability, so
 * callers tell the disabled form apart through getClickable.
 */
package com.fenririx.play.game;

import com.xiaomi.glgm.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MoreDialogType {
    FOLLOW(R.string.l0, R.drawable.Z,true),
    FOLLOW_DISABLE(R.string.l0, R.drawable.a0,false),
    UNFOLLOW(R.string.more_unfollow, R.drawable.b0,true),
    SHARE(R.string.more_share, R.drawable.d0,true),
    FEEDBACK(R.string.more_report, R.drawable.more_report,true),
    SHORTCUT(R.string.k0, R.drawable.e0,true),
    SHORTCUT_DISABLE(R.string.k0, R.drawable.f0,false),
    ;

    MoreDialogType(int descriptionId, int iconId, boolean clickable) {
        this.descriptionId = descriptionId;
        this.iconId = iconId;
        this.clickable = clickable;
    }

    /**
     * Built once when the class initializes, so getEntries hands out the same list instead of the
     * fresh array copy that each values() call makes.
     */
    private static final EnumEntries<MoreDialogType> ENTRIES = EnumEntriesKt.enumEntries(values());

    private final int descriptionId;
    private final int iconId;

    private final boolean clickable;

    public static EnumEntries<MoreDialogType> getEntries() {
        return ENTRIES;
    }

    public final int getDescriptionId() {
        return descriptionId;
    }

    public final int getIconId() {
        return iconId;
    }

    public final boolean getClickable() {
        return clickable;
    }

}
