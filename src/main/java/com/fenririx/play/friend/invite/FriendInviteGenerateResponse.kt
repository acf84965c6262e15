/*
 * Parcelable result holding a numeric invite id and an optional share URL.
 */
package com.fenririx.play.friend.invite

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FriendInviteGenerateResponse(
    val inviteId: Long, val shareUrl: String?
) : Parcelable
