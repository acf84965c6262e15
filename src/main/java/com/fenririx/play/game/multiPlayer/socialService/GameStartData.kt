/*
 * Bundles a game id with its member list so it can be serialized to JSON for the friend-match
 * request or passed through an Android Parcel.
 */
package com.fenririx.play.game.multiPlayer.socialService

import android.os.Parcel
import android.os.Parcelable
import com.fenririx.nimlib.IMUserInfo
import com.google.gson.annotations.Expose

data class GameStartData(@field:Expose private val gameId: String,
                         @field:Expose private val members: List<IMUserInfo>) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * The parcel layout is gameId, then the member count, then each member; createFromParcel reads
     * in the same order, so both sides must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(gameId)
        dest.writeInt(members.size)
        for (item in members) dest.writeParcelable(item, flags)
    }

    companion object {
        @JvmField
        val CREATOR = GameStartDataCreator()
    }

    class GameStartDataCreator : Parcelable.Creator<GameStartData> {
        override fun createFromParcel(src: Parcel): GameStartData {
            return GameStartData(gameId = src.readString()!!, members = mutableListOf<IMUserInfo>().apply {
                val size = src.readInt()
                // Reads exactly the written count; a null member fails on !! instead of entering
                // the list.
                for (i in 0 until size) add(src.readParcelable<IMUserInfo>(GameStartData::class.java.classLoader)!!)
            })
        }

        override fun newArray(size: Int): Array<GameStartData?> {
            return arrayOfNulls(size) 
        }
    }
}
