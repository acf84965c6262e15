/*
 * Holds a shortcut config record together with a list of game ids, and parcels them config first,
 * then the string list. The companion keeps process-wide mutable state: `localShortcutConfig` when
 * it has been set, otherwise `defaultConfigData`. `canAddShortcut` and `isShortcutDialogEnabled`
 * read whichever of the two is present. `containsGame` only consults the local config's game list.
 */
package com.fenririx.play.game.shortcut

import android.os.Parcel
import android.os.Parcelable

class ShortcutInfoConfig(
    val config: ShortcutConfigData,
    val gameList: List<String>
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        config.writeToParcel(dest, flags)
        dest.writeStringList(gameList)
    }

    class InfoConfigCreator : Parcelable.Creator<ShortcutInfoConfig> {
        override fun createFromParcel(source: Parcel): ShortcutInfoConfig {
            // Reads must follow the same order as `writeToParcel`: config record first, then the
            // string list.
            val config = ShortcutConfigData.CREATOR.createFromParcel(source)
            // `createStringArrayList` gives null when a null list was written; an empty list is
            // used instead so `gameList` stays non-null.
            val list = source.createStringArrayList() ?: arrayListOf()
            return ShortcutInfoConfig(config, list)
        }

        override fun newArray(size: Int): Array<ShortcutInfoConfig?> {
            return arrayOfNulls(size)
        }

    }

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<ShortcutInfoConfig> = InfoConfigCreator()

        /**
         * This mutable default is used whenever `localShortcutConfig` is null.
         */
        var defaultConfigData = ShortcutConfigData(
            1,
            30,
            5,
            30,
            2
        )

        var localShortcutConfig: ShortcutInfoConfig? = null

        fun canAddShortcut(): Boolean {
            val configData = localShortcutConfig?.config ?: defaultConfigData
            val shortcutList = ShortcutUtils.getPinnedShortcutsSnapshot()
            // A null or empty pinned snapshot always allows adding. Otherwise, with a `maxNum` of
            // 5, 4 pinned shortcuts gives true and 5 gives false.
            return shortcutList.isNullOrEmpty() || shortcutList.size < configData.maxNum
        }

        /** The shortcut permission dialog is offered while the config's permissions flag is 1. */
        fun isShortcutDialogEnabled(): Boolean = (localShortcutConfig?.config ?: defaultConfigData).permissions == 1

        fun containsGame(id: String): Boolean {
            // Gives false when no local config has been set; the default config carries no game
            // list.
            return localShortcutConfig?.gameList?.contains(id) ?: false
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShortcutInfoConfig) return false

        if (config != other.config) return false
        if (gameList != other.gameList) return false

        return true
    }

    override fun hashCode(): Int {
        var result = config.hashCode()
        result = 31 * result + gameList.hashCode()
        return result
    }

    override fun toString(): String {
        return "ShortcutInfoConfig(config=$config, gameList=$gameList)"
    }


}
