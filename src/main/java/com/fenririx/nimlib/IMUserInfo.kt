/*
 * Holds a chat user's profile and online state. Gson @Expose marks the fields written when
 * exposure filtering is on. writeToParcel and IMUserInfoCreator must keep the same field order,
 * with booleans stored as the ints 1 or 0. The data class's generated equality is replaced by
 * hand-written equals and hashCode over the same seven constructor properties.
 */
package com.fenririx.nimlib

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose

data class IMUserInfo(
    @Expose var account: String,
    @Expose var nickName: String? = "",
    @Expose var avatar: String? = "",
    @Expose var isRobot: Boolean = false,
    @Expose var avatarFrame: String? = "",
    @Expose var online: Boolean = false,
    val gameName: String? = null
) : Parcelable {
    /**
     * The fields below are not in the constructor, so they are not written to the Parcel, not
     * compared in equals, and come back as defaults after createFromParcel.
     */
    var isMySelf = false
    var isMyFriend = false
    var lastCommonGameTitle: String? = null
    var updated = false
    var friendId = ""
    /**
     * thirdPartyRoomId and setId are exposed to Gson even though the Parcel skips them; gameName
     * is the reverse, parcelled but not exposed.
     */
    @Expose
    var thirdPartyRoomId = ""
    @Expose
    var setId = ""
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(account)
        parcel.writeString(nickName)
        parcel.writeString(avatar)
        // Written as 1 or 0 and read back as != 0, so any nonzero int becomes true.
        parcel.writeInt(if (isRobot) 1 else 0)
        parcel.writeString(avatarFrame)
        parcel.writeInt(if (online) 1 else 0)
        parcel.writeString(gameName)
    }

    /**
     * Compares the seven constructor properties one by one, the same set hashCode uses, so equal
     * objects share a hash; nullable strings compare with ==, so two nulls match.
     */
    override fun equals(other: Any?): Boolean {

        if (this === other) {
            return true
        }

        if (other !is IMUserInfo) {
            return false
        }

        val info = other

        if (account != info.account) {
            return false
        }

        if (nickName != info.nickName) {
            return false
        }

        if (avatar != info.avatar) {
            return false
        }

        if (isRobot != info.isRobot) {
            return false
        }

        if (avatarFrame != info.avatarFrame) {
            return false
        }

        if (online != info.online) {
            return false
        }

        if (gameName != info.gameName) {
            return false
        }

        return true
    }

    /**
     * Combines the same properties with the 31-multiplier scheme, each null string counting as 0.
     */
    override fun hashCode(): Int {
        var result = account.hashCode()
        result = 31 * result + (nickName?.hashCode() ?: 0)
        result = 31 * result + (avatar?.hashCode() ?: 0)
        result = 31 * result + (isRobot.hashCode())
        result = 31 * result + (avatarFrame?.hashCode() ?: 0)
        result = 31 * result + (online.hashCode())
        result = 31 * result + (gameName?.hashCode() ?: 0)
        return result
    }

    /**
     * Lists only some fields; gameName, friendId and most body fields are left out.
     */
    override fun toString(): String {
        return "account = $account, nikeName = $nickName, online = $online" +
                ",frame = $avatarFrame, " +
                "avatar = $avatar, isMySelf = $isMySelf, isRobot = $isRobot"
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IMUserInfo> = IMUserInfoCreator()
    }

    class IMUserInfoCreator : Parcelable.Creator<IMUserInfo> {
        /**
         * Reads in write order. account uses !! and throws on null, while the other strings may
         * come back null, replacing the "" defaults.
         */
        override fun createFromParcel(parcel: Parcel): IMUserInfo {
            return IMUserInfo(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<IMUserInfo?> {
            return arrayOfNulls(size)
        }
    }
}
