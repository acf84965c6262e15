package com.fenririx.play.ui.dialog

import com.fenririx.nimlib.signalling.Invitation

/** A game invitation waiting in NotificationQueue to be shown as a TopNotificationDialog. */
class InvitationNotification(val invitation: Invitation)
