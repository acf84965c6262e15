/*
 * Parcelable data for a friend invite dialog: friend id, scene, source, invite id and optional
 * inviter name.
 */
package com.fenririx.play.friend.invite

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FriendInviteDialogData(
    val friendId: String,
    val scene: Int,
    val source: FriendInviteSource,
    val inviteId: String,
    val inviterName: String?,
) : Parcelable
