/*
 * Holds a game room's identifiers, an optional invited user and an optional Invitation, and moves
 * them through an Android Parcel. writeToParcel and GameRoomCreator share one fixed field order,
 * so a field added or moved in one must change in the same way in the other.
 */
package com.fenririx.nimlib.signalling

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.fenririx.nimlib.IMUserInfo
import dev.drewhamilton.poko.Poko

@Poko
class GameRoomInfo(
        @Expose val roomId: String  = "",
        @Expose val gameId: String  = "",
        @Expose val gameUrl: String = "",
        @Expose val gameName: String = "",
        val invitedUser: IMUserInfo? = null,
        val invitation: Invitation? = null,
        @Expose var thirdPartyRoomId: String  = "") : Parcelable {

    /**
     * True when either optional member is set, and false only when both are null.
     */
    fun hasInvitation(): Boolean = invitedUser != null || invitation != null

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GameRoomInfo> = GameRoomCreator()
    }

    class GameRoomCreator : Parcelable.Creator<GameRoomInfo> {
        override fun createFromParcel(source: Parcel): GameRoomInfo {
            // Reads in writeToParcel's order. Each string slot must be non-null or the !! throws,
            // and a zero flag means the nested object is not read at all.
            return GameRoomInfo(
              source.readString()!!,
              source.readString()!!,
              source.readString()!!,
              source.readString()!!,
              if (source.readInt() == 0) null  else IMUserInfo.CREATOR.createFromParcel(source),
              if (source.readInt() == 0) null else Invitation.CREATOR.createFromParcel(source),
              source.readString()!!
            )
        }

        override fun newArray(size: Int): Array<GameRoomInfo?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(roomId)
        dest.writeString(gameId)
        dest.writeString(gameUrl)
        dest.writeString(gameName)
        // Presence flag is 0 for null, or 1 followed by the object's own fields. For example, no
        // user but an invitation writes 0, then 1, then the invitation's four strings.
        invitedUser.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                it.writeToParcel(dest,flags)
            }
        }
        invitation.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                it.writeToParcel(dest,flags)
            }
        }
        dest.writeString(thirdPartyRoomId)
    }

}
