/*
 * Holds an inviter's account and name, both nullable, plus a scene number, as a Parcelable.
 */
package com.fenririx.play.friend.invite

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FriendInviteConfirmResponse(
    val inviterAccount: String?,
    val inviterName: String?,
    val scene: Int,
) : Parcelable
