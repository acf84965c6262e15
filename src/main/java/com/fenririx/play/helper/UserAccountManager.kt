/*
 * Singleton that tracks the signed-in account, loads the user's profile, logs into the IM engine
 * and routes game invitations to notifications. Construction reads the Xiaomi account.
 * ensureLoggedIn and reLoginIfNeeded drive IM login through loginNim and loginIm, which hook the
 * invitation listeners on success. Invitations from people or the robot orchestrator are queued as
 * InvitationNotification; a tap opens a deep link and stashes the invitation for
 * consumePendingInvitation.
 */
package com.fenririx.play.helper

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import app.miui.AppContextHolder
import app.account.IMEngine
import app.identity.StoredIdProvider
import com.fenririx.Logger
import com.fenririx.nimlib.signalling.Invitation
import com.fenririx.play.LaunchState
import com.fenririx.play.config.ConfigData
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.game.multiPlayer.robot.RobotInviteOrchestrator
import com.fenririx.play.interactive.im.NIMInfo
import com.fenririx.play.interactive.im.NIMRegisterRequest
import com.fenririx.play.profile.UserInfo
import com.fenririx.play.profile.UserInfoLoader
import com.fenririx.play.ui.dialog.InvitationNotification
import com.fenririx.play.ui.dialog.NotificationQueue
import com.xiaomi.passport.accountmanager.XiaomiAccountManager
import multigame.SignallingManager

class UserAccountManager private constructor() {

    private val profileManager by lazy { UserInfoLoader() }

    private val imManager by lazy { NIMRegisterRequest() }

    private val robotOrchestrator by lazy { RobotInviteOrchestrator() }

    private val invitationListener by lazy { InviteReceivedListener() }

    private val dialogListener by lazy { InviteNotificationListener() }

    /**
     * Set only by loadUserInfo when a profile comes back; while it is null, ensureLoggedIn loads
     * the profile first.
     */
    private var userInfo: UserInfo? = null

    /**
     * Invitation whose notification was tapped and whose deep link was launched; it is read once
     * through consumePendingInvitation.
     */
    private var pendingInvitation: Invitation? = null

    /**
     * Account passed to the last loginIm call; reLoginIfNeeded compares it with the profile's
     * account to decide whether to switch.
     */
    private var currentImAccount: String? = ""

    init {
        loadXiaomiAccount()
    }

    /**
     * A signed-in account with a name gives index 1 and that name as the stored id. No account, no
     * name or any exception gives index 0 and an empty id.
     */
    private fun loadXiaomiAccount() {
        try {
            val xiaomiAccount =
                XiaomiAccountManager.get(AppContextHolder.getContext()).xiaomiAccount
            if (xiaomiAccount != null && xiaomiAccount.name != null) {
                LaunchState.index = 1
                StoredIdProvider.INSTANCE.setId(xiaomiAccount.name)
            } else {
                LaunchState.index = 0
                StoredIdProvider.INSTANCE.setId("")
            }
        } catch (e: Exception) {
            LaunchState.index = 0
            StoredIdProvider.INSTANCE.setId("")
        }
    }

    private fun registerInvitationListeners() {
        SignallingManager.getInstance().invitationListener = invitationListener
        NotificationQueue.getInstance().setListener(dialogListener)
    }

    /**
     * Does nothing itself; calling it through instance forces the lazy singleton to be built,
     * which runs loadXiaomiAccount.
     */
    fun initialize() = Unit

    /**
     * The callback receives the fetched profile or null; only a non-null profile is cached and
     * triggers queryPendingInvitation.
     */
    fun loadUserInfo(
        isMainAccountSelected: Boolean,
        callback: (UserInfo?) -> Unit
    ) {
        profileManager.fetchUserInfo(isMainAccountSelected) { info ->
            if (info != null) {
                userInfo = info
                queryPendingInvitation()
            }
            callback.invoke(info)
        }
    }

    /**
     * Uses the NIM credentials already on the profile, or requests them and stores them on the
     * profile before logging in; block gets (false, null) when none come back.
     */
    private fun loginNim(block: (Boolean, Int?) -> Unit) {
        val nimInfo = userInfo?.nim
        if (nimInfo != null) {
            loginIm(nimInfo, block)
        } else imManager.requestNimInfo { nim ->
            if (nim != null) {
                userInfo?.nim = nim
                loginIm(nim, block)
            } else {
                block.invoke(false, null)
            }
        }
    }

    /**
     * Callback arguments are (already logged in, login succeeded, error code); an existing session
     * reports (true, true, null) without logging in again.
     */
    fun ensureLoggedIn(callback: ((Boolean, Boolean, Int?) -> Unit)?) {
        if (IMEngine.getInstance().isLoggedIn) {
            Logger.log(TAG, "已登录，无需处理")
            callback?.invoke(true, true, null)
        } else if (userInfo != null) {
            Logger.log(TAG, "已加载用户信息，开始登录")
            loginNim { success, code ->
                callback?.invoke(false, success, code)
            }
        } else {
            Logger.log(TAG, "未加载用户信息，开始加载")
            // Login is tried even when the profile fetch returns null; loginNim then requests the
            // credentials itself.
            loadUserInfo(false) {
                loginNim { success, code -> callback?.invoke(false, success, code) }
            }
        }
    }

    /**
     * Hands the remote robot-invite settings (null when there is no config) to the orchestrator,
     * then retries the invite request.
     */
    fun updateRobotInviteConfig(remote: ConfigData?) {
        robotOrchestrator.applyConfig(remote?.robotInvite)
        queryPendingInvitation()
    }

    /**
     * Acts only while a session exists. The same account keeps the session and syncs friendId. A
     * different account logs out and logs in again, and a successful login clears
     * sentFriendRequestAccounts. A profile with no NIM account leaves the session alone.
     */
    fun reLoginIfNeeded() {
        Logger.log(TAG, "reLoginNimAccountIfNeed")
        val imEngine = IMEngine.getInstance()
        if (imEngine.isLoggedIn) {
            // 如果是已经登录的用户
            // 1、老用户：相同的yunxin账号，继续使用；改变的yunxin账号，先登出，然后用新的yunxin账号登录
            // 2、新用户：没有yunxin账号，无需处理
            val currentNim = userInfo?.nim?.yunxinAccount
            if (currentNim == null) {
                Logger.log(TAG, "新用户没有云信账号，无需处理")
                return
            }
            if (TextUtils.equals(currentImAccount, currentNim)) {
                Logger.log(TAG, "云信账号一致，无需处理")
                val currentFriendId = userInfo?.nim?.friendId
                // Example: a profile friendId of null against an engine value of "123" differs, so
                // the engine's friendId becomes an empty string.
                if (currentFriendId != imEngine.userInfo.friendId) {
                    Logger.log(TAG, "短id不一致，更新短id")
                    imEngine.userInfo.friendId = userInfo?.nim?.friendId ?: ""
                }
            } else {
                Logger.log(TAG, "开始登出操作")
                imEngine.logout2 { success ->
                    Logger.log(TAG, "登出操作：$success")
                    if (success) {
                        loginNim { loginSuccess, _ ->
                            Logger.log(TAG, "登录操作：$loginSuccess")
                            if (loginSuccess) {
                                val preDataHelper = PreDataHelper
                                preDataHelper.sentFriendRequestAccounts = ArrayList()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the stashed invitation and clears it, so a second call returns null.
     */
    fun consumePendingInvitation(): Invitation? {
        val invitation = pendingInvitation
        pendingInvitation = null
        return invitation
    }

    /**
     * Re-registers the tap listener before asking the orchestrator; any invitation it supplies is
     * queued and reported as shown, with source bot.
     */
    private fun queryPendingInvitation() {
        // 拉取人机对战邀请
        NotificationQueue.getInstance().setListener(dialogListener)
        val yunxinAccount = userInfo?.nim?.yunxinAccount
        robotOrchestrator.tryRequestInvite(yunxinAccount) { invitation ->
            NotificationQueue.getInstance().enqueue(InvitationNotification(invitation))
            val gameId = invitation.extensionInfo?.gameInfo?.gameId
            reportInvitedPopupEvent("show", gameId, "bot")
        }
    }

    /**
     * game_id is left out when null or empty, and event_from is left out when null.
     */
    private fun reportInvitedPopupEvent(eventType: String, gameId: String?, eventFrom: String?) {
        val params = buildMap {
            put("event_type", eventType)
            put("type", "invited_popup")
            if (!gameId.isNullOrEmpty()) {
                put("game_id", gameId)
            }
            if (eventFrom != null) {
                put("event_from", eventFrom)
            }
        }
        FirebaseReportHelper.reportWithParams("multiplayer_friends_pk", params)
    }

    /**
     * currentImAccount is set before the attempt, so reLoginIfNeeded sees it even if login fails.
     * The avatar and friendId are applied whatever the result, and listeners are hooked only on
     * success. The outcome is reported before block runs.
     */
    private fun loginIm(info: NIMInfo, block: (Boolean, Int?) -> Unit) {
        currentImAccount = info.yunxinAccount
        Logger.log(TAG, "登录：$info")
        val imEngine = IMEngine.getInstance()
        imEngine.login2(info.yunxinAccount, info.yunxinToken) { success, code ->
            Logger.log(
                TAG, "登录回调：$currentImAccount,$success,$code"
            )
            imEngine.updateAvatar(userInfo?.currentAvatarFrame)
            if (!info.friendId.isNullOrEmpty()) {
                imEngine.userInfo.friendId = info.friendId
            }
            if (success) {
                registerInvitationListeners()
            }
            val params = buildMap {
                this["event_type"] = if (success) "success" else "fail"
                code?.let { this["error_code"] = it.toString() }
            }
            FirebaseReportHelper.reportWithParams("netease_im_sdk", params)
            block.invoke(success, code)
        }
    }

    companion object {
        private const val TAG = "UserAccountManager"

        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UserAccountManager() }
    }

    private inner class InviteNotificationListener : NotificationQueue.NotificationCallback {
        override fun onNotification(notification: InvitationNotification) {
            // A tap first stops the robot orchestrator; an invitation with no extension info goes
            // no further.
            robotOrchestrator.stop()
            val inviteExt = notification.invitation.extensionInfo ?: return
            val isBot = inviteExt.user.isRobot ?: false
            val invitedFrom = if (isBot) {
                "bot"
            } else {
                "person"
            }
            reportInvitedPopupEvent("click", inviteExt.gameInfo.gameId, invitedFrom)
            // 点击通知后通过 deeplink 打开游戏房间
            val url = Uri.Builder()
                .scheme("funmax")
                .authority("display.home")
                .appendQueryParameter("gameId", inviteExt.gameInfo.gameId)
                .appendQueryParameter("url", inviteExt.gameInfo.gameUrl)
                .appendQueryParameter("roomId", inviteExt.gameInfo.roomId)
                .appendQueryParameter("EXTRA_LAUNCH_FROM", "4")
                .build()
            // The deep link becomes an intent limited to this package, with FLAG_ACTIVITY_NEW_TASK
            // because it starts from a non-activity context. pendingInvitation is set before the
            // launch and cleared if parsing or starting throws.
            try {
                val intent = Intent.parseUri(url.toString(), Intent.URI_INTENT_SCHEME)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.setPackage(AppContextHolder.getContext().packageName)
                pendingInvitation = notification.invitation
                AppContextHolder.getContext().startActivity(intent)
            } catch (ignored: Throwable) {
                pendingInvitation = null
            }
        }
    }

    /**
     * Once login succeeds, receives invitations from other players through SignallingManager; each
     * is queued and reported as shown from person, and cancellations are ignored.
     */
    private inner class InviteReceivedListener : multigame.InvitationListener {
        override fun onInvitation(invitation: Invitation) {
            NotificationQueue.getInstance().enqueue(InvitationNotification(invitation))
            val gameId = invitation.extensionInfo?.gameInfo?.gameId
            reportInvitedPopupEvent("show", gameId, "person")
        }

        override fun onInvitationCancelled(invitation: Invitation) = Unit
    }
}
