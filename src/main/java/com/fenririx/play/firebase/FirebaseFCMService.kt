/*
 * Handles Firebase Cloud Messaging callbacks. Messages are ignored until privacy is agreed, and
 * any message with a data payload is logged and its extra entry handed to FcmNotificationHelper,
 * with or without a notification part.
 */
package com.fenririx.play.firebase

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.fenririx.Logger
import app.privacy.PrivacyManager

class FirebaseFCMService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        if (!PrivacyManager.getInstance().isPrivacyAgreed()) {
            return
        }
        Logger.log(TAG, "onMessageReceived " + remoteMessage.from)
        // Messages without data are only logged; msgData["extra"] is null when that key is absent.
        if (remoteMessage.data.isNotEmpty()) {
            val msgData = remoteMessage.data
            Logger.log(TAG, "Message data payload: $msgData")
            if (remoteMessage.notification != null) {
                Logger.log(TAG, "get fcm notification with data when app in foreground")
            } else {
                Logger.log(TAG, "get fcm passThough message")
            }
            FcmNotificationHelper.getInstance().handleFcmMessage(msgData["extra"])
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // A new token is only logged here.
        Logger.log(TAG, "onNewToken: $token")
    }

    companion object {
        private const val TAG = "FCM_MSG"
    }
}
