/*
 * Turns clipboard text, install-referrer strings or URIs into a pending friend invite. Input is
 * URL-decoded first. It is then read either as an invite link or as a query appended to the
 * default invite link, and it is accepted only if its scheme, host and path match the invite
 * patterns. A friend id is required, and the scene must be absent, non-numeric or exactly 1.
 * Clipboard text must also carry source=friend_invite, which the referrer path does not require.
 */
package app.friend.invite

import android.net.Uri
import com.fenririx.play.friend.invite.FriendInviteSource
import com.fenririx.play.friend.invite.PendingFriendInvite
import java.net.URLDecoder

object FriendInviteParser {
    fun parseClipboard(rawText: String?): PendingFriendInvite? {
        if (rawText.isNullOrBlank()) {
            return null
        }
        // Malformed percent escapes make decode throw, and the raw text is then used unchanged.
        val decoded = runCatching {
            URLDecoder.decode(rawText, "UTF-8")
        }.getOrDefault(rawText)
        val uri = toInviteUri(decoded)
        // getQueryParameter gives null when the key is absent, and null never equals the marker,
        // so such text is rejected.
        if (!uri.getQueryParameter("source").equals("friend_invite", ignoreCase = true)) {
            return null
        }
        return fromUri(uri, FriendInviteSource.CLIPBOARD)
    }

    fun parse(
        rawUrl: String?,
        source: FriendInviteSource = FriendInviteSource.INSTALL_REFERRER
    ): PendingFriendInvite? {
        if (rawUrl.isNullOrBlank()) {
            return null
        }
        // An encoded referrer such as f%3D42%26s%3D1 decodes to f=42&s=1, which toInviteUri then
        // wraps in the default link.
        val decoded = runCatching {
            URLDecoder.decode(rawUrl, "UTF-8")
        }.getOrDefault(rawUrl)
        return fromUri(toInviteUri(decoded), source)
    }

    fun fromUri(uri: Uri?, source: FriendInviteSource): PendingFriendInvite? {
        if (uri == null || !isInviteUri(uri)) {
            return null
        }

        // Blank or missing f yields an empty string, which rejects the invite.
        val friendId = firstNonBlankParam(uri, "f").trim()
        if (friendId.isEmpty()) {
            return null
        }

        // Missing or non-numeric s defaults to 1, so s=2 returns null while s=abc is accepted as
        // scene 1.
        val scene = firstNonBlankParam(uri, "s").toIntOrNull() ?: 1
        if (scene != 1) {
            return null
        }

        return PendingFriendInvite(
            friendId = friendId,
            scene = scene,
            source = source,
            rawValue = uri.toString(),
            inviterName = firstNonBlankParam(uri, "n").ifBlank { null }
        )
    }

    // Text that is not an invite link is read as the query part of the default invite link.
    private fun toInviteUri(text: String): Uri {
        val uri = Uri.parse(text)
        if (isInviteUri(uri)) {
            return uri
        }
        // For example, f=42&n=Ann becomes the default invite link followed by ?f=42&n=Ann, which
        // isInviteUri then accepts.
        return Uri.parse("${inviteBaseUrl()}?$text")
    }

    private fun isInviteUri(uri: Uri): Boolean {
        // For the custom scheme only the host is checked, and the path is not.
        if (uri.scheme.equals("funmax", ignoreCase = true)) {
            return uri.host.equals("friend.invite", ignoreCase = true)
        }
        if (!uri.scheme.equals("https", ignoreCase = true) && !uri.scheme.equals("http", ignoreCase = true)) {
            return false
        }
        return isInviteLinkPath(uri)
    }

    private fun isInviteLinkPath(uri: Uri): Boolean {
        // The path must be exactly /invite or start with /invite/, so /invites is rejected.
        val path = uri.path.orEmpty()
        return uri.host.equals(
            "links.example",
            ignoreCase = true
        ) && (path == "/invite" ||
                path.startsWith("/invite/"))
    }

    private fun inviteBaseUrl(): String = "https://links.example/invite"

    private fun firstNonBlankParam(uri: Uri, vararg keys: String): String {
        for (key in keys) {
            val value = uri.getQueryParameter(key)
            if (!value.isNullOrBlank()) {
                return value
            }
        }
        // Returning an empty string rather than null lets callers trim, parse or use ifBlank
        // without null checks.
        return ""
    }
}
