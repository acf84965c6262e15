/*
 * Holds a queue-change attachment, a room id plus member profiles, filled by Gson from a custom
 * message. It can also be written to and read from a Parcel.
 */
package com.fenririx.nimlib.chatroom

import android.os.Parcel
import android.os.Parcelable
import com.fenririx.nimlib.IMUserInfo

data class QueueChangeAttachment(
    val room_id: String,
    val members: List<IMUserInfo>
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(room_id)
        // The member count is written before the members, so createFromParcel knows how many to
        // read back.
        dest.writeInt(members.size)
        members.forEach { it.writeToParcel(dest, flags) }
    }

    companion object CREATOR : Parcelable.Creator<QueueChangeAttachment> {
        override fun createFromParcel(parcel: Parcel): QueueChangeAttachment {
            // Reads fields in the exact order writeToParcel wrote them; this relies on
            // IMUserInfo's writeToParcel and CREATOR mirroring each other.
            val roomId = parcel.readString()!!
            val size = parcel.readInt()
            val members = ArrayList<IMUserInfo>(size)
            repeat(size) { members.add(IMUserInfo.CREATOR.createFromParcel(parcel)) }
            return QueueChangeAttachment(roomId, members)
        }
        override fun newArray(size: Int): Array<QueueChangeAttachment?> = arrayOfNulls(size)
    }
}
