/*
 * Reads the Play install referrer and turns it into a pending friend invite tagged with the
 * install-referrer source, or null. fetchReferrer builds a client and opens a connection. The
 * listener answers the callback when setup finishes and ends the connection after either a result
 * or a failure code.
 */
package app.friend.invite

import android.content.Context
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.fenririx.Logger
import com.fenririx.play.friend.invite.PendingFriendInvite

internal class InstallReferrerFetcher(private val context: Context) {
    fun fetchReferrer(callback: (PendingFriendInvite?) -> Unit) {
        // The application context is used, so the client does not hold on to the caller's context.
        val client = InstallReferrerClient.newBuilder(context.applicationContext).build()
        client.startConnection(InstallReferrerListener(callback, client))
    }

    /**
     * Keeps the client so it can read the referrer and close the connection from within the
     * callbacks.
     */
    private class InstallReferrerListener(
        private val callback: (PendingFriendInvite?) -> Unit,
        private val client: InstallReferrerClient
    ) : InstallReferrerStateListener {
        override fun onInstallReferrerServiceDisconnected() {
            Logger.log("FriendInvite", "InstallReferrer disconnected")
            callback.invoke(null)
        }

        override fun onInstallReferrerSetupFinished(responseCode: Int) {
            if (responseCode != InstallReferrerClient.InstallReferrerResponse.OK) {
                Logger.log("FriendInvite", "InstallReferrer unavailable: $responseCode")
                callback.invoke(null)
                client.endConnection()
                return
            }

            val invite = runCatching {
                // Errors reading the referrer or parsing it become null, and parse uses its
                // default source, INSTALL_REFERRER.
                FriendInviteParser.parse(client.installReferrer.installReferrer)
            }.getOrNull()
            callback.invoke(invite)
            client.endConnection()
        }
    }
}
