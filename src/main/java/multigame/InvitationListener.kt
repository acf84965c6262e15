package multigame

import com.fenririx.nimlib.signalling.Invitation

/** Game invitations from other users, as SignallingManager receives them. */
interface InvitationListener {
    fun onInvitation(invitation: Invitation)

    fun onInvitationCancelled(invitation: Invitation)
}
