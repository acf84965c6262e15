/*
 * Outcome of accepting an invite, with a dialog-close flag and optional error code and tag.
 */
package app.friend.invite

data class FriendInviteAcceptResult(
    val success: Boolean,
    val closeDialog: Boolean,
    val message: String?,
    val errorCode: Int? = null,
    val errorTag: String? = null
)
