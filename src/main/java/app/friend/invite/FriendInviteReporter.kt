/*
 * Sends friend-invite analytics through FirebaseReportHelper under one event name and carries the
 * specific event kind in a type parameter. The public methods only choose the kind and the
 * event_type, event_from and result values. report adds the type key to the map it is given and
 * passes the map on.
 */
package app.friend.invite

import com.fenririx.play.firebase.FirebaseReportHelper

internal object FriendInviteReporter {
    fun reportLinkShow(eventFrom: String) {
        report("share_invitation_link", mutableMapOf("event_type" to "show", "event_from" to eventFrom))
    }

    fun reportLinkClick(eventFrom: String) {
        report("share_invitation_link", mutableMapOf("event_type" to "click", "event_from" to eventFrom))
    }

    fun reportPopupShow() {
        report(
            "share_invitation_popup",
            mutableMapOf("event_type" to "show", "event_from" to "invitation_link")
        )
    }

    fun reportPopupClick() {
        report(
            "share_invitation_popup",
            mutableMapOf("event_type" to "click", "event_from" to "invitation_link")
        )
    }

    fun reportPopupClose() {
        report(
            "share_invitation_popup",
            mutableMapOf("event_type" to "close", "event_from" to "invitation_link")
        )
    }

    /**
     * The event_type is click here too, so a result event differs from a plain click only by its
     * result key.
     */
    fun reportPopupResult(success: Boolean, errorMsg: String?) {
        val params = mutableMapOf(
            "event_type" to "click",
            "event_from" to "invitation_link",
            "result" to if (success) "success" else "fail"
        )
        // error_msg is added only on failure with a non-empty message, while reportDownloadResult
        // adds it for any non-null message, even an empty one.
        if (!success && !errorMsg.isNullOrEmpty()) {
            params["error_msg"] = errorMsg
        }
        report("share_invitation_popup", params)
    }

    /**
     * result is passed through unchecked, so callers choose its values.
     */
    fun reportDownloadResult(result: String, errorMsg: String? = null) {
        val params = mutableMapOf(
            "event_type" to "click",
            "event_from" to "invitation_link",
            "result" to result
        )
        if (errorMsg != null) {
            params["error_msg"] = errorMsg
        }
        report("share_invitation_download", params)
    }

    private fun report(type: String, params: MutableMap<String, String>) {
        // This writes into the caller's map, which is why each public method builds a fresh one.
        params["type"] = type
        FirebaseReportHelper.reportWithParams(
            "multiplayer_friends_invite",
            params
        )
    }
}
