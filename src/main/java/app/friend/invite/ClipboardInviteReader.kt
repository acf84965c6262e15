/*
 * Reads clipboard text and turns it into a pending friend invite through the parser, or null.
 */
package app.friend.invite

import android.content.Context
import com.fenririx.Logger
import com.fenririx.play.friend.invite.PendingFriendInvite
import com.fenririx.play.helper.ClipboardHelper

internal class ClipboardInviteReader(private val context: Context) {
    fun readClipboardInvite(): PendingFriendInvite? {
        val clipboardText = runCatching {
            ClipboardHelper.getClipboardText(context.applicationContext)
        }.getOrElse {
            Logger.log("FriendInvite", "Clipboard unavailable: ${it.message}")
            null
        }
        return FriendInviteParser.parseClipboard(clipboardText)
    }
}
