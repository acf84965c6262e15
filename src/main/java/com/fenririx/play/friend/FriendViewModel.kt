/*
 * A ViewModel for the friends screens that holds LiveData for the signed-in user, the friend list,
 * recommendations, search results, incoming requests, the unread count, accounts already sent a
 * request, and multiplayer games. It registers itself as the FriendManager listener, so fetches
 * launched on the IO dispatcher come back through the listener callbacks, which post into the
 * LiveData. Construction waits for a login check before initData starts the first loads. Accepting
 * an invite runs three steps in order: login, confirm request, then a direct add. Each failure is
 * mapped to a FriendInviteAcceptResult. The remaining methods send analytics events, and onCleared
 * releases the manager.
 */
package com.fenririx.play.friend

import android.content.Context
import android.content.Intent
import android.widget.Toast

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.fenririx.Logger
import com.fenririx.nimlib.IMUserInfo
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.friend.invite.FriendInviteConfirmResponse
import com.fenririx.play.friend.invite.FriendInviteDialogData
import com.fenririx.play.friend.invite.FriendInviteGenerateResponse
import com.fenririx.play.helper.PreDataHelper
import com.fenririx.play.helper.PrefHelper
import com.fenririx.play.helper.UserAccountManager
import com.fenririx.play.home.GameItem
import com.fenririx.play.interactive.InteractiveGameListLoader
import com.fenririx.repository.retrofit.error.ResponseThrowable

import app.account.IMEngine
import app.data.DataLoader
import imfriend.FriendListener
import app.friend.FriendManager
import app.friend.FriendRequest
import app.friend.invite.FriendInviteAcceptResult
import app.friend.invite.FriendInviteConfirmRequest
import app.friend.invite.FriendInviteGenerateRequest
import app.friend.invite.FriendInviteError
import app.friend.invite.FriendInviteReporter

import app.toast.SafeToast as ToastUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.util.concurrent.atomic.AtomicBoolean

class FriendViewModel : ViewModel(), FriendListener {

    private val TAG = "Friend"

    val me = MutableLiveData<IMUserInfo?>()
    val friendsLiveData = MutableLiveData<List<IMUserInfo>>()
    val recommendsLiveData = MutableLiveData<List<IMUserInfo>>()
    val searchResultLiveData = MutableLiveData<List<IMUserInfo>>()
    val noResultLiveData = MutableLiveData<Boolean>()
    val notificationListLiveData = MutableLiveData<List<FriendRequest>>()
    /**
     * Starts at 0. onUnreadApplicationCountChanged posts only non-null values that differ from the
     * current one.
     */
    val unReadCountLiveData = MediatorLiveData<Int>(0)
    /**
     * Mirrors PreDataHelper.sentFriendRequestAccounts. addFriend checks this list to skip accounts
     * already requested, and onFriendDeleted removes entries from it.
     */
    val sentFriendRequestAccountsLiveData = MutableLiveData<List<String>>()

    /**
     * getAndSet returns the previous value, so only the first "show" call on this ViewModel sends
     * an event, even when calls come from several threads.
     */
    private val hasReportAddFriendBtnShow = AtomicBoolean(false)
    var hasReportFriendShow = false
    var hasReportMessagePageShow = false

    val interactiveDataLoader by lazy { InteractiveGameListLoader() }
    val multiGamesLiveData = MutableLiveData<List<GameItem>>()

    val searchFriendDataLoader by lazy { SearchFriendDataLoader() }

    private val inviteGenerateDataLoader by lazy { FriendInviteGenerateRequest() }
    private val inviteConfirmDataLoader by lazy { FriendInviteConfirmRequest() }

    private val recommendDataLoader by lazy { RecommendFriendDataLoader() }

    /**
     * Creating the manager lazily sets this ViewModel as its listener, so the first access wires
     * up the callbacks below.
     */
    private val friendManager by lazy { FriendManager().apply { listener = this@FriendViewModel } }

    init {
        // The data loads only after a successful login. If login fails, nothing loads until a
        // caller invokes initData itself.
        UserAccountManager.instance.ensureLoggedIn { _, success, _ ->
            if (success) {
                viewModelScope.launch(Dispatchers.IO) {
                    initData()
                }
            }
        }
    }

    fun initData() {
        // postValue is used because this runs on an IO coroutine and not on the main thread.
        me.postValue(IMEngine.getInstance().userInfo)
        getFriendList()
        loadRecommends()
        getFriendRequestList()
        getSentFriendRequestAccounts()
    }

    fun getFriendList() {
        viewModelScope.launch(Dispatchers.IO) {
            friendManager.fetchFriendList()
        }
    }

    fun getFriendRequestList() {
        viewModelScope.launch(Dispatchers.IO) {
            friendManager.fetchRequestList()
        }
    }

    fun addFriend(eventFrom: String?, user: IMUserInfo, callback: ((Boolean, Int?) -> Unit)? = null) {
        // If the persisted list has not been posted yet, the value is null and the request goes
        // ahead.
        val sentFriendRequests = sentFriendRequestAccountsLiveData.value
        if (sentFriendRequests?.contains(user.account) == true) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            friendManager.addFriend2(user) { success, code ->
                if (success) {
                    // A new list is built rather than mutating the one observers hold. For
                    // example, [a] plus b becomes [a, b], which is saved to prefs and then posted.
                    val newList = ArrayList(sentFriendRequestAccountsLiveData.value ?: ArrayList())
                    newList.add(user.account)
                    PreDataHelper.sentFriendRequestAccounts = newList
                    sentFriendRequestAccountsLiveData.postValue(newList)
                }
                // The caller's callback runs for both outcomes. A failure report carries the code
                // as text, or an empty string when the code is null.
                callback?.invoke(success, code)
                reportAddFriend(eventFrom, success, code?.toString() ?: "")
            }
        }
    }

    fun deleteFriend(account: String) {
        // Only a successful delete removes the account from the sent-request list, through the
        // same path as the listener callback.
        friendManager.deleteFriend2(account) { success ->
            if (success) {
                onFriendDeleted(account)
            }
        }
    }

    fun acceptFriendRequest(requester: FriendRequest) {
        // The accept result is ignored, and the click is reported whatever the outcome.
        friendManager.acceptFriendRequest(requester) { _ -> }
        reportMsgEvent("click", "friend_invite_msg")
    }

    override fun onFriendListChanged(friendList: List<IMUserInfo>) {
        Logger.debug(TAG, "onFriendListChanged, friendList = $friendList")
        viewModelScope.launch(Dispatchers.IO) {
            // Online users come first because false sorts before true on !online. Next, users are
            // ordered by the first lowercase letter of the trimmed nickname. For example, online
            // "Bob", online "7up" and offline "amy" sort as Bob ("b"), 7up ("zzz"), amy.
            // sortedWith is stable, so ties keep the incoming order.
            val sortedFriends = friendList.sortedWith(compareBy(
                { !it.online },        // Online first
                { user ->              // Then letters A-Z, "others" last
                    val firstChar = user.nickName?.trim()?.firstOrNull()?.lowercaseChar()
                    // A null, blank or non-letter start falls outside 'a'..'z' and gets "zzz",
                    // which sorts after every single letter.
                    if (firstChar in 'a'..'z') firstChar.toString() else "zzz"
                }
            ))
            friendsLiveData.postValue(sortedFriends)
            // The flag is true when at least one entry is neither a robot nor the user themselves.
            PrefHelper.hasRealPersonFriend = friendList.firstOrNull { !(it.isRobot || it.isMySelf) } != null
        }
    }

    /**
     * This is called both by deleteFriend and as a listener callback. A null account, or one not
     * in the list, leaves prefs and LiveData untouched.
     */
    override fun onFriendDeleted(account: String?) {
        val newList = ArrayList(sentFriendRequestAccountsLiveData.value ?: ArrayList())
        if (account != null && newList.remove(account)) {
            PreDataHelper.sentFriendRequestAccounts = newList
            sentFriendRequestAccountsLiveData.postValue(newList)
        }
    }

    override fun onApplicationListChanged(requestList: List<FriendRequest>) {
        Logger.debug(TAG, "onApplicationListChanged, friendList = ${requestList.hashCode()}")
        // The list is copied so the LiveData holds its own ArrayList.
        notificationListLiveData.postValue(ArrayList(requestList))
    }

    override fun onUnreadApplicationCountChanged(unReadCount: Int?) {
        Logger.debug(TAG, "onUnreadApplicationCountChanged, unReadCount = $unReadCount")
        if (unReadCount != null && unReadCount != unReadCountLiveData.value) {
            unReadCountLiveData.postValue(unReadCount)
        }
    }

    fun setAllApplicationRead() {
        friendManager.setReadRequest()
    }

    /**
     * error_msg is added only on failure, so a successful report has just three keys.
     */
    private fun reportAddFriend(eventFrom: String?, success: Boolean, failReason: String = "") {
        val eventParams = mapOf(
            "type" to "add_friend_request",
            "event_from" to (eventFrom ?: ""),
            "result" to if (success) "success" else "fail"
        ).toMutableMap().apply { if (!success) put("error_msg", failReason) }
        FirebaseReportHelper.reportWithParams("multiplayer_friends_invite", eventParams)
    }

    fun reportAddFriendBtn(eventType: String) {
        // Only "show" is deduplicated. Every other event type is reported on each call.
        if (eventType == "show" && hasReportAddFriendBtnShow.getAndSet(true)) {
            return
        }
        val eventParams = mapOf(
            "event_type" to eventType,
            "type" to "add_friend_entry"
        )
        FirebaseReportHelper.reportWithParams("multiplayer_friends_invite", eventParams)
    }

    /**
     * An empty failReason counts as success, the same as null.
     */
    fun reportAddFriendSearch(eventType: String, failReason: String? = null) {
        val eventParams = mapOf(
            "event_type" to eventType,
            "type" to "add_friend_search",
            "result" to if (failReason.isNullOrEmpty()) "success" else "fail"
        ).toMutableMap().apply { if (!failReason.isNullOrEmpty()) put("error_msg", failReason) }
        FirebaseReportHelper.reportWithParams("multiplayer_friends_invite", eventParams)
    }

    fun reportDeleteFriend(eventType: String) {
        val eventParams = mapOf(
            "event_type" to eventType,
            "type" to "remove_friend",
            "event_from" to "home_friend"
        )
        FirebaseReportHelper.reportWithParams("multiplayer_friends_invite", eventParams)
    }

    fun reportMsgEvent(eventType: String, type: String) {
        val eventParams = mapOf(
            "event_type" to eventType,
            "type" to type
        )
        FirebaseReportHelper.reportWithParams("multiplayer_friends_msg", eventParams)
    }

    fun reportPageShow(type: String) {
        val eventParams = mapOf(
            "event_type" to "show",
            "type" to type
        )
        FirebaseReportHelper.reportWithParams("multiplayer_friend_pageview", eventParams)
    }

    /**
     * game_id is added only when non-empty. event_from is added whenever it is non-null, including
     * an empty string.
     */
    fun reportPk(eventType: String, type: String, gameId: String? = null, eventFrom: String? = null) {
        val eventParams = mapOf(
            "event_type" to eventType,
            "type" to type
        ).toMutableMap().apply {
            if (!gameId.isNullOrEmpty()) put("game_id", gameId)
            if (eventFrom != null) put("event_from", eventFrom)
        }
        FirebaseReportHelper.reportWithParams("multiplayer_friends_pk", eventParams)
    }

    fun shareInviteLink(context: Context, eventFrom: String) {
        // The click is reported before any checks, so failed attempts are counted too.
        FriendInviteReporter.reportLinkClick(eventFrom)
        val userAccount = IMEngine.getInstance().userInfo?.account
        if (userAccount.isNullOrEmpty()) {
            ToastUtil.makeText(context, "Failed to create invite link, please try again later", Toast.LENGTH_SHORT).show()
            return
        }
        // The generator's error argument is ignored. A missing response and an empty shareUrl both
        // lead to the same toast.
        inviteGenerateDataLoader.generate(1, userAccount) { response: FriendInviteGenerateResponse?, _: FriendInviteError? ->
            val inviteLink = response?.shareUrl
            if (inviteLink.isNullOrEmpty()) {
                ToastUtil.makeText(context, "Failed to create invite link, please try again later", Toast.LENGTH_SHORT).show()
                return@generate
            }
            val shareContent = "I found a great game! Let's play together! $inviteLink"
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, shareContent)
            }
            // The plain-text share intent is wrapped in a chooser titled "Invite", using the
            // caller's context.
            context.startActivity(
                Intent.createChooser(shareIntent, "Invite")
            )
        }
    }

    fun acceptFriendInvite(invite: FriendInviteDialogData, callback: (FriendInviteAcceptResult) -> Unit) {
        UserAccountManager.instance.ensureLoggedIn { _, success, _ ->
            if (!success) {
                // A login failure keeps the dialog open, so the user can try again.
                callback.invoke(
                    FriendInviteAcceptResult(
                        success = false,
                        closeDialog = false,
                        message = "Couldn't sign in. Try again.",
                        errorCode = null,
                        errorTag = "login_failed"
                    )
                )
                return@ensureLoggedIn
            }
            // The login succeeded, so the confirm-and-add steps continue with the same callback.
            confirmAndAddFriend(invite, callback)
        }
    }

    /**
     * An empty account string is sent when no user info is available. A null or empty result
     * leaves the previous recommendations in place. distinctBy keeps the first user for each
     * account.
     */
    fun loadRecommends() {
        val userInfo = IMEngine.getInstance().userInfo
        recommendDataLoader.loadRecommendations(userInfo?.account ?: "") { list ->
            if (!list.isNullOrEmpty()) {
                recommendsLiveData.postValue(list.distinctBy { u -> u.account })
            }
        }
    }

    /**
     * A non-empty cached list is reposted and isLoaded runs at once, with no load. Otherwise
     * isLoaded runs on both the success and the error path.
     */
    fun loadMultiGames(isLoaded: () -> Unit) {
        val existGames = multiGamesLiveData.value
        if (!existGames.isNullOrEmpty()) {
            multiGamesLiveData.postValue(existGames)
            isLoaded()
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            interactiveDataLoader.loadList(
                true,
                object : DataLoader.LoadCallback<GameItem> {
                    override fun onError(throwable: ResponseThrowable?) {
                        Logger.error(TAG, "loadMultiGames error, ${throwable?.message}")
                        isLoaded()
                    }

                    override fun onSuccess(result: List<GameItem>?) {
                        // Items without an icon, and items whose itemType is 4, are dropped. A
                        // null result posts nothing but still calls isLoaded.
                        val filteredList = result?.filter { item -> !(item.icon.isNullOrEmpty()) && item.itemType != 4 }
                        if (filteredList != null) {
                            multiGamesLiveData.postValue(filteredList)
                        }
                        isLoaded()
                    }
                }
            )
        }
    }

    /**
     * The search has two stages: keyword to account, then account to user info. On a miss, only
     * noResultLiveData becomes true and the previous searchResultLiveData value is kept. The
     * no-result flag is reset first so a new search starts clean.
     */
    fun searchUser(keyword: String) {
        Logger.debug(TAG, "searchUser: keyword = $keyword")
        noResultLiveData.postValue(false)
        viewModelScope.launch(Dispatchers.IO) {
            searchFriendDataLoader.searchFriend(keyword) { account ->
                Logger.debug(TAG, "searchUser: account = $account")
                if (!account.isNullOrEmpty()) {
                    friendManager.fetchUserInfo(account) { user ->
                        Logger.debug(TAG, "searchUser: user = $user")
                        if (user != null) {
                            searchResultLiveData.postValue(listOf(user))
                            reportAddFriendSearch("click")
                        } else {
                            noResultLiveData.postValue(true)
                            reportAddFriendSearch("click", "no_user")
                        }
                    }
                } else {
                    noResultLiveData.postValue(true)
                    reportAddFriendSearch("click", "no_account")
                }
            }
        }
    }

    /**
     * Both values are posted, so observers see an empty result and no "no result" state.
     */
    fun clearSearchResult() {
        searchResultLiveData.postValue(emptyList())
        noResultLiveData.postValue(false)
    }

    /**
     * Reads the persisted sent-request accounts off the main thread, and posts them even when the
     * value is null.
     */
    private fun getSentFriendRequestAccounts() {
        viewModelScope.launch(Dispatchers.IO) {
            val sentFriendRequests = PreDataHelper.sentFriendRequestAccounts
            sentFriendRequestAccountsLiveData.postValue(sentFriendRequests)
        }
    }

    private fun confirmAndAddFriend(data: FriendInviteDialogData, callback: (FriendInviteAcceptResult) -> Unit) {
        // The !! requires user info to be present, which holds after the login check in
        // acceptFriendInvite. A null account becomes an empty string.
        val accid = IMEngine.getInstance().userInfo!!.account ?: ""
        inviteConfirmDataLoader.confirm(data.friendId, accid) { response: FriendInviteConfirmResponse?, error: FriendInviteError? ->
            if (response == null) {
                val result = mapConfirmError(
                    error?.code,
                    error?.message
                )
                callback.invoke(result)
                return@confirm
            }

            val inviterAccount = response.inviterAccount
            // A response counts only when scene equals 1 and an inviter account is present.
            // Anything else is an invalid link, and the dialog closes.
            if (response.scene != 1 || inviterAccount.isNullOrEmpty()) {
                callback.invoke(
                    FriendInviteAcceptResult(
                        success = false,
                        closeDialog = true,
                        message = "Invalid invite link",
                        errorCode = null,
                        errorTag = "link_invalid"
                    )
                )
                return@confirm
            }

            // On success the friend and request lists are refreshed so the new friend shows.
            // Failure codes go through mapNimError.
            friendManager.addFriendDirect(inviterAccount) { called, code ->
                if (called) {
                    getFriendList()
                    getFriendRequestList()
                    callback.invoke(
                        FriendInviteAcceptResult(
                            success = true,
                            closeDialog = true,
                            message = "Friend added",
                            errorCode = null,
                            errorTag = null
                        )
                    )
                } else {
                    val result = mapNimError(code)
                    callback.invoke(
                        result
                    )
                }
            }
        }
    }

    /**
     * Message substrings are checked in order, and the first match wins. The generic failure keeps
     * the dialog open so the user can retry, while recognized errors close it. For example, the
     * message "x FRIEND_INVITE_002" gives "Invite has expired", link_expired, and closeDialog
     * true.
     */
    private fun mapConfirmError(errorCode: Int?, errorMessage: String?): FriendInviteAcceptResult {
        val (message, reason) = when {
            errorMessage != null && errorMessage.contains("FRIEND_INVITE_001") ->
                "Invalid invite link" to "link_invalid"
            errorMessage != null && errorMessage.contains("FRIEND_INVITE_002") ->
                "Invite has expired" to "link_expired"
            errorMessage != null && errorMessage.contains("FRIEND_INVITE_003") ->
                "You cannot add yourself" to "invite_self"
            else -> "Failed to add friend, please try again later" to "confirm_failed"
        }
        return FriendInviteAcceptResult(
            success = false,
            closeDialog = message != "Failed to add friend, please try again later",
            message = message,
            errorCode = errorCode,
            errorTag = reason
        )
    }

    /**
     * closeDialog is derived from the message text, so only the fallback keeps the dialog open.
     * For example, code 104301 gives friend_limit with closeDialog true, while a null code gives
     * nim_error with closeDialog false. Codes 104435 and 104301 share one message.
     */
    private fun mapNimError(errorCode: Int?): FriendInviteAcceptResult {
        val (message, reason) = when (errorCode) {
            104405 -> "This person is already your friend" to "already_friend"
            104429 -> "You cannot add yourself" to "invite_self"
            104435, 104301 -> "Can't add more friends" to "friend_limit"
            else -> "Failed to add friend, please try again later" to "nim_error"
        }
        return FriendInviteAcceptResult(
            success = false,
            closeDialog = message != "Failed to add friend, please try again later",
            message = message,
            errorCode = errorCode,
            errorTag = reason
        )
    }

    override fun onCleared() {
        // The manager is released before the base cleanup.
        friendManager.release()
        super.onCleared()
    }
}
