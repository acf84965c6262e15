package com.fenririx.play.friend.invite

/** Where a friend invite link reached the app from. */
enum class FriendInviteSource {
    CLIPBOARD,
    INSTALL_REFERRER,
    APP_LINK,
    H5_ACCEPT
}
