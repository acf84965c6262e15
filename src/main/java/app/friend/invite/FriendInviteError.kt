/*
 * Request failure for callers, with optional code and message and a retryable flag.
 */
package app.friend.invite

data class FriendInviteError(
    val code: Int?,
    val message: String?,
    val retryable: Boolean
)
