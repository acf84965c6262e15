/*
 * Keeps a local copy of the current user's friends and incoming friend applications in step with
 * the NIM SDK friend, user and subscription services, and reports changes to an optional
 * FriendListener. Public calls start asynchronous SDK requests whose success and failure callbacks
 * go to private handlers; these update friends, requests or v2List and then notify the listener.
 * Incoming applications are filtered, then enriched with the applicant's profile to become
 * FriendRequest items. The raw SDK objects are kept in v2List so an accept can find them again by
 * applicant and timestamp. Loading friends subscribes to their online status, and two inner SDK
 * listeners patch the lists as events arrive until release detaches them.
 */
package app.friend

import app.account.IMEngine
import app.sdk.SdkHelper
import app.nim.isRobotUser
import com.fenririx.Logger
import com.fenririx.nimlib.IMUserInfo
import imfriend.FriendListener
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.v2.V2NIMError
import com.netease.nimlib.sdk.v2.friend.V2NIMFriend
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendAddApplication
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendListener
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendService
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationStatus
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddMode
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendDeletionType
import com.netease.nimlib.sdk.v2.friend.option.V2NIMFriendAddApplicationQueryOption
import com.netease.nimlib.sdk.v2.friend.param.V2NIMFriendAddParams
import com.netease.nimlib.sdk.v2.friend.param.V2NIMFriendDeleteParams
import com.netease.nimlib.sdk.v2.friend.result.V2NIMFriendAddApplicationResult
import com.netease.nimlib.sdk.v2.subscription.V2NIMSubscribeListener
import com.netease.nimlib.sdk.v2.subscription.V2NIMSubscriptionService
import com.netease.nimlib.sdk.v2.subscription.model.V2NIMUserStatus
import com.netease.nimlib.sdk.v2.subscription.option.V2NIMSubscribeUserStatusOption
import com.netease.nimlib.sdk.v2.subscription.option.V2NIMUnsubscribeUserStatusOption
import com.netease.nimlib.sdk.v2.user.V2NIMUser
import com.netease.nimlib.sdk.v2.user.V2NIMUserService

class FriendManager {
    private val TAG = "IMFriend"
    /**
     * Resolved lazily via NIMClient.getService; the first access happens in init, after
     * SdkHelper.ensureInitialized has run.
     */
    private val friendService by lazy { loadFriendService() }
    /**
     * Held in a field so release can remove the same instance that init registered.
     */
    private val friendListener = NimFriendListener()
    private val userService by lazy { loadUserService() }
    private val subscriptionService by lazy { loadSubscriptionService() }
    private val subscribeListener = UserStatusListener()


    /**
     * When null, every change notification is silently dropped; release sets it back to null.
     */
    var listener: FriendListener? = null
    /**
     * Replaced wholesale by onGetFriendListSuccess and onUserStatusChanged, but edited in place by
     * NimFriendListener, so it must stay a mutable list.
     */
    private var friends = mutableListOf<IMUserInfo>()
    /**
     * The list handed to the listener: replaced when a full fetch finishes, updated by status
     * changes, and prepended by new application events.
     */
    private var requests = mutableListOf<FriendRequest>()
    /**
     * Raw SDK applications behind each FriendRequest that was built; entries are only appended, so
     * after repeated fetches the same application can appear more than once.
     */
    private var v2List = mutableListOf<V2NIMFriendAddApplication>()

    init {
        // Must run before the lazy services below are touched, because reading friendService here
        // triggers NIMClient.getService.
        SdkHelper.ensureInitialized()

        friendService.addFriendListener(friendListener)
        subscriptionService.addSubscribeListener(subscribeListener)
    }

    /**
     * With notified false the fetched list still replaces requests, but onApplicationListChanged
     * is not fired; onAcceptSuccess uses this for a quiet refresh.
     */
    fun fetchRequestList(notified: Boolean = true) {
        val option = V2NIMFriendAddApplicationQueryOption
            .V2NIMFriendAddApplicationQueryOptionBuilder.builder().build()
        friendService.getAddApplicationList(option, { result ->
            onGetRequestListSuccess(notified, result)
        }) { error ->
            onGetRequestListFail(error)
        }
    }

    fun acceptFriendRequest(requester: FriendRequest, result: (Boolean) -> Unit) {
        // Marked read before the lookup, so the local item stays read even when the accept fails
        // or no SDK application matches.
        requester.isRead = true
        val request = getRequest(requester)
        // Without a matching SDK object in v2List nothing can be sent, so the caller gets false at
        // once and setReadRequest is skipped.
        if (request == null) {
            result.invoke(false)
            return
        }
        friendService.acceptAddApplication(request, {
            onAcceptSuccess(result, requester, it)
        }) { error ->
            onAcceptFail(result, error)
        }
        // Runs right after the accept is issued, without waiting for its result.
        setReadRequest()
    }

    fun addFriend2(
        user: IMUserInfo,
        callback: ((Boolean, Int?) -> Unit)?
    ) {
        // Robot users are added directly; anyone else receives an application they must approve.
        val mode =
            if (user.isRobot) V2NIMFriendAddMode.V2NIM_FRIEND_MODE_TYPE_ADD
            else V2NIMFriendAddMode.V2NIM_FRIEND_MODE_TYPE_APPLY
        val params = V2NIMFriendAddParams
            .V2NIMFriendAddParamsBuilder.builder(mode).build()
        friendService.addFriend(user.account, params, {
            onAddFriendSuccess(callback, user, it)
        }) { error ->
            onAddFriendFail(callback, error)
        }
        setReadRequest()
    }

    /**
     * Always uses direct-add mode whether or not the account is a robot, and unlike addFriend2 it
     * does not mark applications read.
     */
    fun addFriendDirect(account: String, callback: ((Boolean, Int?) -> Unit)?) {
        val mode = V2NIMFriendAddMode.V2NIM_FRIEND_MODE_TYPE_ADD
        val params = V2NIMFriendAddParams
            .V2NIMFriendAddParamsBuilder.builder(mode).build()
        friendService.addFriend(account, params, {
            onAddFriendDirectSuccess(callback, account, it)
        }) { error ->
            onAddFriendDirectFail(callback, error)
        }
    }

    /**
     * Marks every application read on the SDK, and marks the local copies read straight away
     * instead of waiting for the SDK reply.
     */
    fun setReadRequest() {
        Logger.debug(TAG, "setAllApplicationRead")
        friendService.setAddApplicationRead({
            onSetReadSuccess(it)
        }) { error ->
            onSetReadFail(error)
        }
        // Local state and the zero unread count are pushed even if the SDK call later fails; that
        // failure is only logged.
        requests.forEach { it.isRead = true }
        listener?.onApplicationListChanged(requests)
        listener?.onUnreadApplicationCountChanged(0)
    }

    /**
     * The reply goes to onGetFriendListSuccess, which rebuilds friends and subscribes to their
     * online status.
     */
    fun fetchFriendList() {
        friendService.getFriendList({ result ->
            onGetFriendListSuccess(result)
        }) { error ->
            onGetFriendListFail(error)
        }
    }

    fun checkFriendStatus(user: IMUserInfo) {
        // The flag is set later, on the same object passed in, once the SDK answers; if the
        // account is missing from the map or the check fails, isMyFriend keeps its old value.
        checkFriends(listOf(user.account)) { map ->
            updateFriendFlag(user, map)
        }
    }

    fun checkFriends(
        accountIds: List<String>,
        callback: ((MutableMap<String, Boolean>?) -> Unit)?
    ) {
        // Failures are swallowed, so on error the callback is never invoked.
        friendService.checkFriend(accountIds, { result ->
            invokeCheckCallback(callback, result)
        }) { error ->
            ignoreError(error)
        }
    }

    fun fetchUserInfo(userId: String?, result: (IMUserInfo?) -> Unit) {
        // A null or empty id answers null without contacting the SDK.
        if (userId.isNullOrEmpty()) {
            result.invoke(null)
            return
        }
        userService.getUserList(listOf(userId), {
            onSearchUserSuccess(result, it)
        }) { error ->
            onSearchUserFail(result, error)
        }
    }

    /**
     * Turns an SDK application into a FriendRequest, or into null when the application is filtered
     * out or the applicant's profile cannot be loaded; the result always arrives through the
     * callback.
     */
    fun resolveApplication(
        application: V2NIMFriendAddApplication,
        result: (FriendRequest?) -> Unit
    ) {
        if (!isActionableStatus(application)) {
            result.invoke(null)
            return
        }
        // Drops applications the current user sent, keeping only those addressed to them.
        if (!isRecipientCurrentUser(application)) {
            result.invoke(null)
            return
        }

        val account = application.applicantAccountId
        // Asynchronous: createApplicationItem runs only after the profile lookup finishes.
        fetchUserInfo(account) { userInfo ->
            createApplicationItem(application, result, userInfo)
        }
    }

    /**
     * Builds the app-level user from an SDK profile and starts an asynchronous friend check that
     * later fills in isMyFriend on the returned object.
     */
    fun V2NIMUser.toUserInfo(): IMUserInfo {
        val user = IMUserInfo(
            accountId, name, avatar,
            isRobotUser(this)
        )
        // Compared with the logged-in account from IMEngine, so the user's own profile is flagged
        // isMySelf.
        if (user.account == IMEngine.getInstance().userInfo.account) {
            user.isMySelf = true
        }
        // Robots start as online and everyone else as offline; UserStatusListener corrects this
        // once status events arrive.
        user.online = user.isRobot
        checkFriendStatus(user)
        return user
    }

    /**
     * Yields null when the friend has no profile attached, and callers skip such friends.
     */
    fun V2NIMFriend.friendToUserInfo(): IMUserInfo? {
        val user = userProfile
        if (user != null) {
            return user.toUserInfo()
        }
        return null
    }

    /**
     * Leaves friends untouched; in the shown code only NimFriendListener.onFriendDeleted removes
     * entries from the local list.
     */
    fun deleteFriend2(account: String, result: (Boolean) -> Unit) {
        val params = V2NIMFriendDeleteParams
            .V2NIMFriendDeleteParamsBuilder.builder().build()
        friendService.deleteFriend(account, params, {
            onDeleteFriendSuccess(account, result, it)
        }) { error ->
            onDeleteFriendFail(account, result, error)
        }
    }

    private fun loadFriendService(): V2NIMFriendService {
        return NIMClient.getService(V2NIMFriendService::class.java)
    }

    private fun loadUserService(): V2NIMUserService {
        return NIMClient.getService(V2NIMUserService::class.java)
    }

    private fun loadSubscriptionService(): V2NIMSubscriptionService {
        return NIMClient.getService(V2NIMSubscriptionService::class.java)
    }

    /**
     * Applications in the INIT, EXPIRED or AGREED status are kept; any other status makes
     * resolveApplication answer null.
     */
    private fun isActionableStatus(application: V2NIMFriendAddApplication): Boolean {
        return application.status == V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_INIT
                || application.status == V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_EXPIRED
                || application.status == V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_AGREED
    }

    private fun onSearchUserSuccess(
        result: (IMUserInfo?) -> Unit,
        users: MutableList<V2NIMUser>?
    ) {
        Logger.debug(TAG, "searchUserById success, result = $users")
        // Only the first profile is used, because the request lists a single id; an empty or null
        // list gives null.
        val user = users?.getOrNull(0)
        var info: IMUserInfo? = null
        if (user != null) {
            info = user.toUserInfo()
        }
        result.invoke(info)
    }

    private fun onSearchUserFail(
        result: (IMUserInfo?) -> Unit,
        error: V2NIMError?
    ) {
        Logger.error(TAG, "searchUserById fail, error = ${error?.desc}")
        result.invoke(null)
    }

    private fun createApplicationItem(
        application: V2NIMFriendAddApplication,
        callback: (FriendRequest?) -> Unit,
        userInfo: IMUserInfo?
    ) {
        // A missing profile drops the application entirely, and the raw application is then not
        // added to v2List.
        val request = if (userInfo != null) {
            val item = FriendRequest(
                userInfo,
                application.timestamp,
                application.isRead,
                application.status.value
            )
            // Recorded so getRequest can later map this FriendRequest back to the SDK object that
            // acceptAddApplication needs.
            v2List.add(application)
            item
        } else {
            null
        }
        callback.invoke(request)
    }


    private fun isRecipientCurrentUser(application: V2NIMFriendAddApplication): Boolean {
        return application.recipientAccountId == IMEngine.getInstance().userInfo.account
    }

    /**
     * i is the number of callbacks finished before this one, and size is the lastIndex of the
     * fetched infos; a null request still counts toward the total.
     */
    private fun collectApplication(
        i: Int,
        size: Int?,
        request: FriendRequest?,
        result: MutableList<FriendRequest>,
        notified: Boolean
    ) {
        if (request != null) {
            result.add(request)
            Logger.info(TAG, "---request: $request")
        }
        // the last callback to arrive publishes the collected list
        if (size != null && i == size) {
            // The collected list replaces requests even when notified is false, so a quiet refresh
            // also discards earlier local edits.
            requests = result
            if (notified) {
                listener?.onApplicationListChanged(result)
            }
            Logger.info(TAG, "getFriendRequestList success: $requests")
        }
    }

    private fun notifyUnreadCount() {
        // Counts from the current requests list, so it reflects any read flags set locally.
        val unreadCount = requests.count { !it.isRead }
        listener?.onUnreadApplicationCountChanged(unreadCount)
    }

    private fun getRequest(target: FriendRequest?): V2NIMFriendAddApplication? {
        if (target == null) return null
        val itr = v2List.iterator()
        while (itr.hasNext()) {
            val application = itr.next()
            // Applicant account and timestamp together act as the key, the same pair
            // updateApplicationStatus uses; the first matching entry wins.
            if (application.applicantAccountId == target.info.account
                && application.timestamp == target.timestamp) {
                return application
            }
        }
        return null
    }

    private fun onGetFriendListSuccess(result: MutableList<V2NIMFriend>) {
        Logger.debug(TAG, "getFriendList success: $result")
        // Friends without a profile are left out, so the list can be shorter than the SDK result.
        val friends = ArrayList<IMUserInfo>()
        for (friend in result) {
            val user = friend.friendToUserInfo()
            if (user != null) {
                friends.add(user)
            }
        }
        this.friends = friends
        listener?.onFriendListChanged(this.friends)

        // Collects the account ids of every kept friend, so each one is subscribed for online
        // status in a single request.
        val accountIds = ArrayList<String>(this.friends.size)
        for (friend in this.friends) {
            accountIds.add(friend.account)
        }
        subscribeUserStatus2(accountIds)
    }

    private fun subscribeUserStatus2(accountIds: List<String>) {
        // Avoids sending a subscription with no accounts, for example when the user has no
        // friends.
        if (accountIds.isEmpty()) return

        Logger.debug(TAG, "subscribeUserStatus, accountIds = $accountIds")
        val option = V2NIMSubscribeUserStatusOption(accountIds, 3600, true)

        subscriptionService.subscribeUserStatus(option, { failList ->
            onSubscribeSuccess(failList)
        }) { error ->
            onSubscribeFail(error)
        }
    }

    private fun onGetFriendListFail(error: V2NIMError) {
        Logger.error(TAG, "getFriendList fail: error = ${error.desc}")
    }

    private fun onGetRequestListSuccess(
        notified: Boolean,
        result: V2NIMFriendAddApplicationResult?
    ) {
        Logger.info(TAG, "getFriendRequestList success: $result")
        val list = ArrayList<FriendRequest>()
        // Null when the result or its infos are null; collectApplication only publishes when size
        // is non-null.
        val size = result?.infos?.lastIndex

        // Each application reports back exactly once, with null when it is dropped, so the count
        // of finished callbacks reaches lastIndex on the final one and publishes. With three infos,
        // size is 2 and the third callback (count 2) triggers the publish. An empty or null list
        // never calls collectApplication, so requests keeps its old contents.
        var done = 0
        result?.infos?.forEach { application ->
            resolveApplication(application) { request ->
                collectApplication(done++, size, request, list, notified)
            }
        }
    }

    private fun onGetRequestListFail(error: V2NIMError?) {
        Logger.error(TAG, "getFriendRequestList fail: error = ${error?.desc}")
    }

    private fun onAcceptFail(
        result: (Boolean) -> Unit,
        error: V2NIMError?
    ) {
        // Only the caller is told; no local state changes on failure.
        result.invoke(false)
        Logger.error(TAG, "acceptFriendRequest fail, error = ${error?.desc}")
    }

    private fun onAcceptSuccess(
        result: (Boolean) -> Unit,
        requester: FriendRequest,
        it: Void?
    ) {
        // The caller hears of success before the local list is changed and the listener is
        // notified.
        result.invoke(true)
        // The passed item is updated too, because updateApplicationStatus builds new copies and
        // the caller may still hold this object.
        requester.status = 1
        updateApplicationStatus(requester, 1)
        listener?.onApplicationListChanged(requests)
        // Refetches quietly so the SDK's view replaces the locally patched list without firing a
        // second change event.
        fetchRequestList(false)
        Logger.info(TAG, "acceptFriendRequest success: account = $requester")
    }

    private fun updateApplicationStatus(target: FriendRequest, status: Int) {
        // Builds a new list in which the matching entry is replaced by a copy carrying the new
        // status; every other entry is kept as it is.
        requests = requests.map {
            if (it.info.account == target.info.account
                && it.timestamp == target.timestamp) {
                it.copy(status = status)
            } else {
                it
            }
        }.toMutableList()
    }

    private fun onAddFriendDirectSuccess(
        callback: ((Boolean, Int?) -> Unit)?,
        account: String,
        it: Void?
    ) {
        callback?.invoke(true, null)
        Logger.info(TAG, "addFriendDirect success, account = $account")
    }

    private fun onAddFriendDirectFail(callback: ((Boolean, Int?) -> Unit)?, error: V2NIMError?) {
        // Failure hands back the SDK error code, or null when there is no error object; success
        // always passes null as the code.
        callback?.invoke(false, error?.code)
        Logger.error(TAG, "addFriendDirect fail, error: ${error?.desc ?: null}")
    }

    private fun onAddFriendFail(callback: ((Boolean, Int?) -> Unit)?, error: V2NIMError?) {
        callback?.invoke(false, error?.code)
        Logger.error(TAG, "addFriend fail, error: ${error?.desc ?: null}")
    }

    private fun onAddFriendSuccess(
        callback: ((Boolean, Int?) -> Unit)?,
        user: IMUserInfo,
        it: Void?
    ) {
        callback?.invoke(true, null)
        Logger.info(TAG, "addFriend success, user = $user")
    }

    private fun onSetReadFail(error: V2NIMError?) {
        Logger.error(TAG, "setAllApplicationRead fail, error = $error")
    }

    private fun onSetReadSuccess(it: Void?) {

    }

    private fun ignoreError(error: V2NIMError?) {
        // do nothing
    }

    private fun invokeCheckCallback(
        callback: ((MutableMap<String, Boolean>?) -> Unit)?,
        result: MutableMap<String, Boolean>?
    ) {
        callback?.invoke(result)
    }

    private fun updateFriendFlag(user: IMUserInfo, result: MutableMap<String, Boolean>?) {
        // Leaves the flag unchanged when the map is null or has no entry for this account.
        result?.get(user.account)?.let { isFriend ->
            user.isMyFriend = isFriend
        }
    }

    private fun onDeleteFriendFail(
        account: String,
        result: (Boolean) -> Unit,
        error: V2NIMError?
    ) {
        Logger.error(TAG, "deleteFriend fail: account = $account, error = ${error?.desc}")
        result.invoke(false)
    }

    private fun onDeleteFriendSuccess(
        account: String,
        result: (Boolean) -> Unit,
        it: Void?
    ) {
        Logger.debug(TAG, "deleteFriend success: account = $account")
        result.invoke(true)
    }

    /**
     * Receives SDK friend events and applies them to friends and requests, notifying the listener
     * after each change.
     */
    private inner class NimFriendListener: V2NIMFriendListener {
        override fun onFriendAdded(friend: V2NIMFriend?) {
            Logger.debug(TAG, "NimFriendListener, onFriendAdded, ${friend?.userProfile}")
            if (friend != null) {
                val info = friend.friendToUserInfo()
                if (info != null) {
                    // Any earlier entry for the account is removed first, so a re-added friend
                    // appears once, at the end of the list.
                    val existed = friends.firstOrNull { it.account == info.account }
                    if (existed != null) {
                        friends.remove(existed)
                    }
                    friends.add(info)

                    // Only the new friend is subscribed; the others were subscribed when the list
                    // was loaded.
                    subscribeUserStatus2(listOf(info.account))

                    listener?.onFriendListChanged(friends)
                }
            }
        }

        override fun onFriendAddApplication(application: V2NIMFriendAddApplication?) {
            Logger.info(TAG, "NimFriendListener, onFriendAddApplication, $application")
            if (application == null) return
            // The same filtering as a full fetch applies; when the application is dropped,
            // insertApplication receives null and does nothing.
            resolveApplication(application) {
                insertApplication(it)
            }
        }

        override fun onFriendDeleted(
            account: String?,
            type: V2NIMFriendDeletionType?
        ) {
            Logger.debug(TAG, "NimFriendListener, onFriendDeleted, accountId = $account")
            if (account != null) {
                // Unsubscribes and notifies even when the account was not in the local list.
                val existed = friends.firstOrNull { it.account == account }
                if (existed != null) {
                    friends.remove(existed)
                }
                unsubscribeUserStatus2(listOf(account))
                listener?.onFriendListChanged(friends)
                listener?.onFriendDeleted(account)
            }
        }

        /**
         * Only logged; no local list changes for a rejection.
         */
        override fun onFriendAddRejected(application: V2NIMFriendAddApplication?) {
            Logger.debug(
                TAG, "NimFriendListener, onFriendAddRejected, " +
                        "accountId = ${application?.recipientAccountId}")
        }

        private fun insertApplication(request: FriendRequest?) {
            if (request != null) {
                // New applications go to the front, so the newest appears first.
                requests.add(0, request)
                listener?.onApplicationListChanged(requests)
                notifyUnreadCount()
            }
        }

        override fun onFriendInfoChanged(friend: V2NIMFriend?) {
            Logger.debug(TAG, "NimFriendListener, onFriendInfoChanged, $friend")
            if (friend != null) {
                val info = friend.friendToUserInfo()
                if (info != null) {
                    val index = friends.indexOfFirst { it.account == info.account }
                    // An unknown friend is not added, yet the listener is still notified with the
                    // unchanged list.
                    if (index >= 0) {
                        friends[index] = info
                    }
                    listener?.onFriendListChanged(friends)
                }
            }
        }
    }

    /**
     * Called from onFriendDeleted with a single account; the reply only logs the accounts that
     * failed.
     */
    private fun unsubscribeUserStatus2(accounts: List<String>) {
        Logger.debug(TAG, "unSubscribeUserStatus, accountIds = $accounts")
        val option = V2NIMUnsubscribeUserStatusOption(accounts)
        subscriptionService.unsubscribeUserStatus(option, { failList ->
            onUnsubscribeSuccess(failList)
        }) { error ->
            onUnsubscribeFail(error)
        }
    }

    private fun onUnsubscribeFail(error: V2NIMError?) {
        Logger.error(TAG, "unSubscribeUserStatus fail, error = ${error?.desc}")
    }

    private fun onUnsubscribeSuccess(failList: MutableList<String>?) {
        Logger.debug(TAG, "unSubscribeUserStatus success, failList = $failList")
    }

    private fun onSubscribeFail(error: V2NIMError?) {
        Logger.error(TAG, "subscribeUserStatus fail, error = ${error?.toString()}")
    }

    private fun onSubscribeSuccess(failList: MutableList<String>?) {
        Logger.debug(TAG, "subscribeUserStatus success, failList = $failList")
    }

    private inner class UserStatusListener: V2NIMSubscribeListener {
        /**
         * Rebuilds friends with the new online flags, keeping the original order; friends absent
         * from the status list keep their current flag.
         */
        override fun onUserStatusChanged(userStatusList: MutableList<V2NIMUserStatus>?) {
            Logger.debug(TAG, "onUserStatusChanged: ")
            if (userStatusList != null) {
                var changed = false
                val oldFriends = this@FriendManager.friends
                val newFriends = mutableListOf<IMUserInfo>()
                oldFriends.forEach {
                    val userStatus =
                        userStatusList.firstOrNull { status -> status?.accountId == it.account }
                    Logger.debug(TAG, "-----$userStatus")
                    var new = it
                    if (userStatus != null) {
                        // A statusType of 1 counts as online and any other value as offline; for
                        // example, a friend shown online who reports 2 becomes a copy with online
                        // false.
                        val online = userStatus.statusType == 1
                        if (it.online != online) {
                            changed = true
                            new = it.copy(online = online)
                        }
                    }
                    newFriends.add(new)
                }
                // The list is swapped even when nothing changed, but the listener is notified only
                // when at least one flag flipped.
                this@FriendManager.friends = newFriends
                if (changed) {
                    listener?.onFriendListChanged(this@FriendManager.friends)
                }
            }
        }
    }

    /**
     * Detaches both SDK listeners registered in init and clears listener; the cached lists remain,
     * and any SDK replies still pending can update them.
     */
    fun release() {
        friendService.removeFriendListener(friendListener)
        subscriptionService.removeSubscribeListener(subscribeListener)

        listener = null
    }


}
