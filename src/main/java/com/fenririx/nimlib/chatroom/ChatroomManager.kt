/*
 * Wraps one chatroom client instance: entering a room by first fetching link addresses, sending
 * text and custom interaction messages, and adding, removing or clearing the current user in the
 * room queue for matching. SDK callbacks arrive through the three inner listener classes. Custom
 * messages are routed to interactionListener or merged into the matching list. Queue offers, polls
 * and queue-change messages update matchingUsers under lock and push copies to matchingListener.
 * The constructor initializes the SDK and registers listeners, enterChatroomInternal must succeed
 * before room operations, and destroy detaches everything and releases the instance.
 */
package com.fenririx.nimlib.chatroom

import app.account.IMEngine
import android.text.TextUtils
import app.sdk.SdkHelper
import com.google.gson.Gson
import com.fenririx.Logger
import com.fenririx.nimlib.IMUserInfo
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.v2.V2NIMError
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomClient
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomClientListener
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomMessageCreator
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomStatus
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomKickedInfo
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomQueueElement
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomEnterParams
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomQueueOfferParams
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMSendChatroomMessageParams
import com.netease.nimlib.sdk.v2.chatroom.result.V2NIMSendChatroomMessageResult
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType
import java.util.concurrent.CopyOnWriteArrayList

class ChatroomManager {
    /**
     * Receives exit and self-ban notices; volatile so a listener set on one thread is seen by
     * whichever thread delivers the callbacks.
     */
    @Volatile
    var stateListener: ChatroomStateListener? = null
    @Volatile
    var interactionListener: InteractionListener? = null
    /**
     * Receives copies of the matching list, null when the queue is dropped during a round, and
     * kick notices; destroy sets it to null.
     */
    var matchingListener: ChatroomUpdateListener? = null
    private val chatroomClient: V2NIMChatroomClient
    private val clientListener = ChatroomClientListener()
    private val chatroomListener = ChatroomListener()
    private val queueListener = ChatroomQueueListener()
    /**
     * Every write happens inside synchronized(lock), and listeners only ever get toList copies,
     * never this list itself.
     */
    private val matchingUsers: CopyOnWriteArrayList<IMUserInfo> = CopyOnWriteArrayList()
    /**
     * Overwritten by each parsed queue element and by the first member of a queue change, so it
     * holds the last processed entry, not necessarily the current user.
     */
    var lastUserName: String = ""
        private set
    var lastUserId: String = ""
        private set
    /** Id and name of the room last entered; null before the first enter. */
    var chatroomIdAndName: Pair<String, String>? = null
        private set
    /**
     * Shared for parsing queue values and attachments and for serializing the own profile in
     * offerQueue.
     */
    private val gson = Gson()
    /**
     * Guards the read-ids-then-add sequences on matchingUsers so two callbacks cannot both add the
     * same account.
     */
    private val lock = Any()
    /**
     * True from the arrival of the own queue offer until the own poll or a queue drop; while
     * false, the next offer clears matchingUsers first.
     */
    @Volatile
    private var matching: Boolean

    interface InteractionListener {
        fun onInteraction(payload: String)
    }

    /**
     * The SDK is initialized before newInstance, and all three listeners are registered once here
     * and removed again only in destroy.
     */
    init {
        SdkHelper.ensureInitialized()
        chatroomClient = V2NIMChatroomClient.newInstance()
        chatroomClient.addChatroomClientListener(clientListener)
        chatroomClient.chatroomService.addChatroomListener(chatroomListener)
        chatroomClient.chatroomQueueService.addQueueListener(queueListener)
        matching = false
    }

    /**
     * Queue and message listeners are detached before exit, the client listener only after it, and
     * the instance is then destroyed by its id; stateListener and interactionListener stay set.
     */
    fun destroy() {
        chatroomClient.chatroomService.removeChatroomListener(chatroomListener)
        chatroomClient.chatroomQueueService.removeQueueListener(queueListener)
        chatroomClient.exit()
        chatroomClient.removeChatroomClientListener(clientListener)
        V2NIMChatroomClient.destroyInstance(chatroomClient.instanceId)
        matchingListener = null
    }

    /**
     * Sends a custom message with the interaction subtype, which receivers route through
     * handleCustomMessage to their interactionListener. The callback gets true on SDK success and
     * false on an SDK error or any exception while building or sending.
     */
    fun sendInteractionMessage(jsonPayload: String, targetUserIds: List<String>?, callback: (Boolean) -> Unit) {
        try {
            val message = V2NIMChatroomMessageCreator.createCustomMessage(jsonPayload)
            message.setSubType(CustomMsgType.TYPE_INTERACTION.value)

            val params = V2NIMSendChatroomMessageParams()
            val selfAccount = IMEngine.getInstance().userInfo.account
            // Blank ids and the sender itself are never used as receivers
            val receiverIds = targetUserIds
                ?.filter { !it.isBlank() && it != selfAccount }
            // If targets are null or all filtered out, for example a blank id plus the own
            // account, no receiver ids are set on the params.
            if (receiverIds != null && receiverIds.isNotEmpty()) {
                params.setReceiverIds(receiverIds)
            }

            chatroomClient.chatroomService.sendMessage(
                message,
                params,
                { result: V2NIMSendChatroomMessageResult? ->
                    Logger.log(MODULE_TAG, "sendCustomMessage success")
                    callback.invoke(true)
                },
                { error: V2NIMError ->
                    Logger.log(MODULE_TAG, "sendCustomMessage fail, " + error.desc)
                    callback.invoke(false)
                },
                null
            )
        } catch (e: Exception) {
            Logger.log(MODULE_TAG, "sendCustomMessage error: " + e.message)
            callback.invoke(false)
        }
    }

    /**
     * Drops messages with an empty attachment or no subType. Queue-change JSON is parsed into
     * QueueChangeAttachment, while interaction payloads are passed on raw. Other subtypes are
     * ignored, and parse errors are only logged.
     */
    private fun handleCustomMessage(message: V2NIMChatroomMessage) {
        try {
            val attachmentRaw: String? = message.attachment?.raw
            if (attachmentRaw.isNullOrEmpty()) return

            val subType = message.subType ?: return
            Logger.log(MODULE_TAG, "handleCustomMessage, attachmentRaw = $attachmentRaw, subType = $subType")

            // Gson fills room_id and members by their field names.
            if (subType == CustomMsgType.TYPE_QUEUE_CHANGE.value) {
                val queueAttachment = gson.fromJson(attachmentRaw, QueueChangeAttachment::class.java)
                handleQueueChange(queueAttachment)
            } else if (subType == CustomMsgType.TYPE_INTERACTION.value) {
                interactionListener?.onInteraction(attachmentRaw)
            }
        } catch (e: Exception) {
            Logger.log(MODULE_TAG, "handleCustomMessage error: " + e.message)
        }
    }

    /**
     * Merges a queue-change member list into matchingUsers, but only when it lists the own uid.
     * For example, with A listed and members [B, self, A], B and self are added, self is marked
     * isMySelf, A is skipped, and the listener gets a copy of A, B, self.
     */
    private fun handleQueueChange(queueAttachment: QueueChangeAttachment) {
        val selfAccount = IMEngine.getInstance().uid
        // Only queue changes that include the current user are relevant
        if (queueAttachment.members.none { it.account == selfAccount }) {
            return
        }

        val members = queueAttachment.members
        if (members.isEmpty()) {
            Logger.log(MODULE_TAG, "handleQueueChangeAttachment, members is empty")
            return
        }

        synchronized(lock) {
            // The id set is taken once before the loop, so it only reflects entries listed before
            // this change.
            val existingIds = matchingUsers.map { it.account }.toSet()
            members.firstOrNull()?.let { first ->
                lastUserId = first.setId
                lastUserName = first.thirdPartyRoomId
            }
            members.forEach { member ->
                if (!existingIds.contains(member.account)) {
                    if (TextUtils.equals(selfAccount, member.account)) {
                        member.isMySelf = true
                    }
                    matchingUsers.add(member)
                }
            }
            Logger.log(MODULE_TAG, "handleQueueChangeAttachment, room_id = " + queueAttachment.room_id + ", members count = " + members.size + ", matching count = " + matchingUsers.size)
            // Called while the lock is still held, so copies reach the listener in the same order
            // as the updates.
            matchingListener?.onMatchingListUpdated(matchingUsers.toList())
        }
    }

    /**
     * Expects the element value to be IMUserInfo JSON, as offerQueue writes it; if parsing throws,
     * an IMUserInfo built from the element key is used instead.
     */
    private fun parseQueueElement(element: V2NIMChatroomQueueElement): IMUserInfo {
        val userInfo: IMUserInfo = try {
            gson.fromJson(element.value, IMUserInfo::class.java)
        } catch (e: Exception) {
            IMUserInfo(element.key)
        }
        lastUserId = userInfo.setId
        lastUserName = userInfo.thirdPartyRoomId
        return userInfo
    }

    /**
     * Fetches the whole queue after the own offer and adds every other account not yet listed,
     * then pushes a copy. Errors are only logged.
     */
    private fun queryQueueList() {
        chatroomClient.chatroomQueueService.queueList(
            { elements ->
                synchronized(lock) {
                    val existingIds = matchingUsers.map { it.account }.toSet()
                    elements.forEach { element ->
                        if (!TextUtils.equals(element.key, IMEngine.getInstance().uid)) {
                            val userInfo = parseQueueElement(element)
                            if (!existingIds.contains(userInfo.account)) {
                                matchingUsers.add(userInfo)
                            }
                        }
                    }
                    matchingListener?.onMatchingListUpdated(matchingUsers.toList())
                }
            },
            { error ->
                Logger.log(MODULE_TAG, "queryQueueListElements error, " + error.desc)
            }
        )
    }

    /**
     * Works in two asynchronous steps: fetch the link addresses, then enter with uid and
     * tokenValue. result is false if either step fails. On success, chatroomIdAndName is stored
     * before result(true).
     */
    fun enterChatroomInternal(roomId: String, result: (Boolean) -> Unit) {
        Logger.log(MODULE_TAG, "startEnterChatroom")
        NIMClient.getService<V2NIMLoginService>(V2NIMLoginService::class.java).getChatroomLinkAddress(
            roomId,
            { addresses ->
                Logger.log(MODULE_TAG, "getChatroomAddress success, address = $addresses")
                // The link provider ignores the room and account it is asked for and always
                // returns the addresses fetched above.
                val builder = V2NIMChatroomEnterParams.V2NIMChatroomEnterParamsBuilder.builder({ linkRoomId: String, accountId: String ->
                    Logger.log(MODULE_TAG, "V2NIMChatroomLinkProvider, roomId = $linkRoomId, accountId = $accountId")
                    addresses
                })
                val params = builder
                    .withAccountId(IMEngine.getInstance().uid)
                    .withToken(IMEngine.getInstance().tokenValue)
                    .build()
                chatroomClient.enter(
                    roomId,
                    params,
                    { enterResult ->
                        Logger.log(MODULE_TAG, "enterChatroomSuccess, result = " + enterResult.chatroom.roomName)
                        chatroomIdAndName = enterResult.chatroom.roomId to enterResult.chatroom.roomName
                        result.invoke(true)
                    },
                    { error ->
                        Logger.log(MODULE_TAG, "enterChatroomFail, " + error.desc)
                        result.invoke(false)
                    }
                )
            },
            { error ->
                Logger.log(MODULE_TAG, "getChatroomAddress fail, " + error.desc)
                result.invoke(false)
            }
        )
    }

    /**
     * The outcome is only logged; the caller gets no callback.
     */
    fun sendTextMessage(text: String) {
        chatroomClient.chatroomService.sendMessage(
            V2NIMChatroomMessageCreator.createTextMessage(text),
            V2NIMSendChatroomMessageParams(),
            { Logger.log(MODULE_TAG, "sendTextMessage success") },
            { error -> Logger.log(MODULE_TAG, "sendTextMessage fail, " + error.desc) },
            null
        )
    }

    /** Puts the current account in the room's queue, its profile as the value. */
    fun offerQueue() {
        // onChatroomQueueOffered recognizes the own offer by comparing the key with uid, so this
        // account must equal uid for a matching round to start.
        val self = IMEngine.getInstance().userInfo
        chatroomClient.chatroomQueueService.queueOffer(
            V2NIMChatroomQueueOfferParams(self.account, gson.toJson(self)),
            { Logger.log(MODULE_TAG, "queueOffer success") },
            { error -> Logger.log(MODULE_TAG, "queueOffer fail, " + error.desc) }
        )
    }

    /** Takes the current account out of the room's queue. */
    fun pollQueue() {
        // The key is uid; when the poll event for it arrives, onChatroomQueuePolled removes the
        // own entry and ends the round.
        chatroomClient.chatroomQueueService.queuePoll(
            IMEngine.getInstance().uid,
            { Logger.log(MODULE_TAG, "queuePoll success") },
            { error -> Logger.log(MODULE_TAG, "queuePoll fail, " + error.desc) }
        )
    }

    /**
     * Clears the whole queue; onChatroomQueueDropped then reports null to matchingListener if a
     * round was running.
     */
    fun dropQueue() {
        chatroomClient.chatroomQueueService.queueDrop(
            { Logger.log(MODULE_TAG, "queueDrop success") },
            { error -> Logger.log(MODULE_TAG, "queueDrop fail, " + error.desc) }
        )
    }

    /**
     * Leaves the room, then empties the matching list and pushes an empty copy; the matching flag
     * is not changed here.
     */
    fun exit() {
        chatroomClient.exit()
        synchronized(lock) {
            matchingUsers.clear()
            matchingListener?.onMatchingListUpdated(matchingUsers.toList())
        }
    }

    interface ChatroomStateListener {
        fun onSelfBannedChanged(banned: Boolean)
        fun onExited()
    }

    interface ChatroomUpdateListener {
        /**
         * users is null only after a queue drop during a round, and an empty list after exit or
         * after removals.
         */
        fun onMatchingListUpdated(users: List<IMUserInfo>?)
        fun onKicked()
    }

    /**
     * Forwards exit to stateListener and kick to matchingListener; enter and status events are
     * only logged or ignored.
     */
    private inner class ChatroomClientListener : V2NIMChatroomClientListener {
        override fun onChatroomEntered() {
            Logger.log(MODULE_TAG, "onChatroomEntered")
        }

        override fun onChatroomExited(reason: V2NIMError?) {
            Logger.log(MODULE_TAG, "onChatroomExited, error = " + reason?.desc)
            stateListener?.onExited()
        }

        override fun onChatroomKicked(kickedInfo: V2NIMChatroomKickedInfo?) {
            matchingListener?.onKicked()
        }

        override fun onChatroomStatus(status: V2NIMChatroomStatus?, error: V2NIMError?) {}
    }

    private inner class ChatroomListener : ChatroomListenerAdapter() {
        override fun onReceiveMessages(messages: List<V2NIMChatroomMessage?>?) {
            messages?.forEach { message ->
                Logger.log(MODULE_TAG, "onReceiveMessages, message = " + message?.messageType)
                // A null message fails this comparison and is skipped.
                if (message?.messageType == V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM) {
                    handleCustomMessage(message)
                }
            }
        }

        override fun onSelfChatBannedUpdated(banned: Boolean) {
            Logger.log(MODULE_TAG, "onSelfChatBannedUpdated, banned = $banned")
            stateListener?.onSelfBannedChanged(banned)
        }
    }

    private inner class ChatroomQueueListener : ChatroomQueueListenerAdapter() {
        /**
         * Ignored outside a round. The list itself is kept and cleared by the next offer, because
         * matching is now false.
         */
        override fun onChatroomQueueDropped() {
            if (matching) {
                matching = false
                matchingListener?.onMatchingListUpdated(null)
                Logger.log(MODULE_TAG, "onChatroomQueueDropped")
            }
        }

        /**
         * Each element is handled like a single offer, in order, each taking the lock separately.
         */
        override fun onChatroomQueueBatchOffered(elements: MutableList<V2NIMChatroomQueueElement>) {
            elements.forEach { element ->
                onChatroomQueueOffered(element)
            }
        }

        /**
         * Outside a round, an offer from another account first clears the list and is then ignored
         * because the list is empty. An own offer starts the round by adding self and querying the
         * queue, after which other offers are appended if new.
         */
        override fun onChatroomQueueOffered(element: V2NIMChatroomQueueElement) {
            synchronized(lock) {
                if (!matching) {
                    matchingUsers.clear()
                }
                val currentAccount = IMEngine.getInstance().uid
                val existingIds = matchingUsers.map { it.account }.toSet()

                // The own offer starts a round: self is added first (once, an offer repeated
                // in the round keeps one entry), then the full queue is
                // queried.
                if (TextUtils.equals(currentAccount, element.key)) {
                    Logger.log(MODULE_TAG, "onChatroomQueueOffered, init matching user list")
                    matching = true
                    val userInfo = parseQueueElement(element)
                    userInfo.isMySelf = true

                    if (!existingIds.contains(userInfo.account)) matchingUsers.add(userInfo)
                    matchingListener?.onMatchingListUpdated(matchingUsers.toList())
                    // The query is asynchronous, and its callback takes the lock again after this
                    // block has released it.
                    queryQueueList()
                } else if (matchingUsers.isNotEmpty()) {
                    val userInfo = parseQueueElement(element)
                    if (!existingIds.contains(userInfo.account)) {
                        matchingUsers.add(userInfo)
                        matchingListener?.onMatchingListUpdated(matchingUsers.toList())
                        Logger.log(MODULE_TAG, "onChatroomQueueOffered, update matching user list")
                    }
                }
            }
        }

        /**
         * Each partly cleared element is treated as a poll.
         */
        override fun onChatroomQueuePartCleared(elements: MutableList<V2NIMChatroomQueueElement>) {
            elements.forEach { onChatroomQueuePolled(it) }
        }

        /**
         * Removes the entry whose account equals the element key. Polls are no-ops while the list
         * is empty, and removing the own key ends the round but leaves other entries listed.
         */
        override fun onChatroomQueuePolled(element: V2NIMChatroomQueueElement) {
            synchronized(lock) {
                if (matchingUsers.isEmpty()) {
                    return
                }
                val removed = matchingUsers.removeIf { isSameElementKey(element, it) }
                if (removed) {
                    matchingListener?.onMatchingListUpdated(matchingUsers.toList())
                    Logger.log(MODULE_TAG, "onChatroomQueuePolled, update matching user list")
                    if (TextUtils.equals(IMEngine.getInstance().uid, element.key)) {
                        matching = false
                    }
                }
            }
        }

        /**
         * Matches on account, the same value offerQueue uses as the element key.
         */
        private fun isSameElementKey(element: V2NIMChatroomQueueElement, userInfo: IMUserInfo): Boolean {
            return TextUtils.equals(userInfo.account, element.key)
        }
    }

    companion object {
        private const val MODULE_TAG = "IMEngine"
    }
}
