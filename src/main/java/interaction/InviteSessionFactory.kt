/*
 * Chooses the InviteSession implementation according to the kind of social service. A
 * MatchController gets a chatroom signaller and a GameInviteService gets a game-invite signaller;
 * anything else, including null, gets no session.
 */
package interaction

import com.fenririx.play.game.multiPlayer.socialService.GameInviteService
import com.fenririx.play.game.multiPlayer.socialService.MatchController
import com.fenririx.play.game.multiPlayer.socialService.SocialMatchSession
import gameinvite.ChatroomInviteSignaller
import gameinvite.GameInviteSignaller
import gameinvite.InviteSession

internal object InviteSessionFactory {
    fun create(
        socialService: SocialMatchSession?,
        opponentAccountIds: List<String>
    ): InviteSession? {
        return when (socialService) {
            is MatchController ->
                ChatroomInviteSignaller(socialService.chatroomManager, opponentAccountIds)
            is GameInviteService -> {
                // A game invite that has not joined a channel yields no session, so the caller's
                // sends fail.
                if (socialService.joinedChannelId == null) {
                    return null
                }
                // Takes the invitation's inviter when there is one, otherwise the invited user's
                // account. Both can be missing, in which case the signaller receives null.
                val inviter = socialService.roomInfo.invitation?.inviterAccountId
                    ?: socialService.roomInfo.invitedUser?.account
                GameInviteSignaller(socialService, inviter)
            }
            else -> null
        }
    }
}
