/*
 * Holds one pending friend invite and lets it cross Android Parcel boundaries. writeToParcel
 * writes the six fields in declaration order, and CREATOR reads them back in that same order, so
 * the two sides must change together. The source enum travels as its name, and uniqueKey joins
 * scene and friend id.
 */
package com.fenririx.play.friend.invite

import android.os.Parcel
import android.os.Parcelable

/**
 * 好友邀请数据模型
 */
data class PendingFriendInvite(
    // 存储用户的id
    val friendId: String,
    // 来源场景
    val scene: Int = 1,
    // 邀请来源类型
    val source: FriendInviteSource,
    // 原始数据（可选）
    val rawValue: String? = null,
    // 创建时间
    val createdAt: Long = System.currentTimeMillis(),
    // 邀请人昵称（可选）
    val inviterName: String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PendingFriendInvite> = object : Parcelable.Creator<PendingFriendInvite> {
            // friendId and the source name are read with !!, so a parcel holding null there
            // throws. valueOf also throws if the name matches no FriendInviteSource constant.
            override fun createFromParcel(parcel: Parcel): PendingFriendInvite {
                return PendingFriendInvite(
                    friendId = parcel.readString()!!,
                    scene = parcel.readInt(),
                    source = FriendInviteSource.valueOf(parcel.readString()!!),
                    rawValue = parcel.readString(),
                    createdAt = parcel.readLong(),
                    inviterName = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<PendingFriendInvite?> = arrayOfNulls(size)
        }
    }


    /**
     * Key made of the scene and the friend id
     */
    // For example, scene 1 and friendId "abc" give "1:abc".
    val uniqueKey: String get() = "$scene:$friendId"

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(friendId)
        dest.writeInt(scene)
        // Written as the constant's name, which createFromParcel maps back with valueOf, so
        // renaming a constant stops parcels written under the old name from being read.
        dest.writeString(source.name)
        dest.writeString(rawValue)
        dest.writeLong(createdAt)
        dest.writeString(inviterName)
    }

}
