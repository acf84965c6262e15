/*
 * Wraps the NIM signalling service as a single process-wide object for multiplayer game sessions:
 * placing calls, accepting invitations, exchanging control messages, and leaving or closing rooms.
 * One listener is registered when the instance is created. It turns incoming online events into
 * Invitation objects for invitationListener, or into reject, leave and control callbacks on
 * signallingCallback. Control messages travel as Gson JSON in the event's server extension, so
 * sendControl and the CONTROL branch must agree on the SignallingControl shape. exitChatroom
 * clears signallingCallback, so a later session must set it again.
 */
package multigame

import com.google.gson.Gson
import com.fenririx.Logger
import com.fenririx.nimlib.signalling.Invitation
import com.fenririx.nimlib.signalling.SignallingControl
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingListener
import com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingService
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingConfig
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingPushConfig
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType.*
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallParams
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallSetupParams
import app.sdk.SdkHelper
import java.util.UUID

/**
 * The constructor is private, so the only instance comes from getInstance.
 */
class SignallingManager private constructor() {

    private val tag = "MultiGame"

    /**
     * Fetched once in init; every operation below goes through this one service object.
     */
    private val service: V2NIMSignallingService

    init {
        service = NIMClient.getService(V2NIMSignallingService::class.java)
        SdkHelper.ensureInitialized()
        // The listener is added only here, and only one instance is ever built, so each event is
        // handled once per process.
        service.addSignallingListener(SignallingListener())
    }

    private inner class SignallingListener : V2NIMSignallingListener {
        /**
         * Offline, multi-client and sync events are only logged; only online events reach the
         * callbacks.
         */
        override fun onOfflineEvent(parameterList: MutableList<V2NIMSignallingEvent>?) {
            Logger.info(tag, "NimSignallingListener, onOfflineEvent, count = ${parameterList?.size}")
        }

        override fun onMultiClientEvent(notify: V2NIMSignallingEvent?) {
            Logger.info(tag, "NimSignallingListener, onMultiClientEvent, eventType = ${notify?.eventType}")
        }

        override fun onSyncRoomInfoList(roomInfoList: MutableList<V2NIMSignallingRoomInfo>?) {
            Logger.info(tag, "NimSignallingListener, onSyncRoomInfoList, count = ${roomInfoList?.size}")
        }

        override fun onOnlineEvent(info: V2NIMSignallingEvent?) {
            Logger.info(tag, "NimSignallingListener, onOnlineEvent, eventType = ${info?.eventType}")
            // Only INVITE, CANCEL_INVITE, REJECT, LEAVE and CONTROL are forwarded. Other types,
            // and a null event or null type, are logged and dropped.
            when (info?.eventType) {
                null -> {
                    Logger.info(tag, "onOnlineEvent, eventType is null")
                }
                V2NIM_SIGNALLING_EVENT_TYPE_UNKNOWN -> {
                    Logger.info(tag, "onOnlineEvent, UNKNOWN event")
                }
                V2NIM_SIGNALLING_EVENT_TYPE_INVITE -> {
                    Logger.info(tag, "onOnlineEvent, INVITE event")
                    // The channel id, inviter and request id are the same three values that
                    // callSetup passes back to accept. The channel extension is whatever the
                    // caller of call supplied.
                    val invitation = Invitation(
                        info.channelInfo.channelId,
                        info.inviterAccountId,
                        info.requestId,
                        info.channelInfo.channelExtension
                    )
                    // If no invitationListener is set, the invite is dropped after logging.
                    invitationListener?.onInvitation(invitation)
                }
                V2NIM_SIGNALLING_EVENT_TYPE_CANCEL_INVITE -> {
                    Logger.info(tag, "onOnlineEvent, CANCEL_INVITE event")
                    // Built with the same fields as in the INVITE branch.
                    val invitation = Invitation(
                        info.channelInfo.channelId,
                        info.inviterAccountId,
                        info.requestId,
                        info.channelInfo.channelExtension
                    )
                    invitationListener?.onInvitationCancelled(invitation)
                }
                V2NIM_SIGNALLING_EVENT_TYPE_ACCEPT -> {
                    Logger.info(tag, "onOnlineEvent, ACCEPT event")
                }
                V2NIM_SIGNALLING_EVENT_TYPE_REJECT -> {
                    Logger.info(tag, "onOnlineEvent, REJECT event")
                    // Missing channel info or operator fall back to empty strings, so the
                    // callback's non-null parameters are always filled. The operator is the
                    // account that rejected.
                    val channelId = info.channelInfo?.channelId ?: ""
                    val accountId = info.operatorAccountId ?: ""
                    signallingCallback?.onReject(channelId, accountId)
                }
                V2NIM_SIGNALLING_EVENT_TYPE_LEAVE -> {
                    Logger.info(tag, "onOnlineEvent, LEAVE event")
                    // Same empty-string fallbacks as REJECT; the operator is the account that
                    // left.
                    val channelId = info.channelInfo?.channelId ?: ""
                    val accountId = info.operatorAccountId ?: ""
                    signallingCallback?.onLeave(channelId, accountId)
                }
                V2NIM_SIGNALLING_EVENT_TYPE_CLOSE -> {
                    Logger.info(tag, "onOnlineEvent, CLOSE event")
                }
                V2NIM_SIGNALLING_EVENT_TYPE_JOIN -> {
                    Logger.info(tag, "onOnlineEvent, JOIN event")
                }
                V2NIM_SIGNALLING_EVENT_TYPE_CONTROL -> {
                    Logger.info(tag, "onOnlineEvent, CONTROL event")
                    try {
                        val channelId = info.channelInfo?.channelId ?: ""
                        val accountId = info.operatorAccountId ?: ""
                        // serverExtension holds the JSON written by sendControl. Gson returns null
                        // for null or empty input, which then throws at the !!. That case and
                        // malformed JSON are both caught and only logged, so onControl never
                        // receives null.
                        val control = Gson().fromJson(info.serverExtension, SignallingControl::class.java)
                        Logger.info(tag, "onOnlineEvent, CONTROL event: $control")
                        signallingCallback?.onControl(channelId, accountId, control!!)
                    } catch (e: Exception) {
                        Logger.error(tag, e.message)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * SYNCHRONIZED means concurrent first calls still build a single instance.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SignallingManager() }
        fun getInstance(): SignallingManager = lazyInstance.value
    }

    /**
     * Events for the caller's current channel. channelId or accountId may be empty strings when
     * the event lacked them.
     */
    interface SignallingCallback {
        fun onLeave(channelId: String, accountId: String)
        fun onReject(channelId: String, accountId: String)
        fun onControl(channelId: String, accountId: String, control: SignallingControl)
    }

    /**
     * Serializes control to JSON and sends it as the server extension. The outcome arrives
     * asynchronously: true on success, false on failure. A null callback makes the send
     * fire-and-forget.
     */
    fun sendControl(
        channelId: String,
        receiverAccountId: String?,
        control: SignallingControl,
        callback: ((Boolean) -> Unit)? = null
    ) {
        Logger.info(tag, "sendControl = $control")
        val serverExtension = Gson().toJson(control)
        service.sendControl(
            channelId,
            receiverAccountId,
            serverExtension,
            {
                callback?.invoke(true)
            },
            {
                Logger.info(tag, "sendControl fail, error = ${it?.desc}")
                callback?.invoke(false)
            }
        )
    }

    /**
     * Cleared by exitChatroom; events arriving while this is null are dropped.
     */
    var signallingCallback: SignallingCallback? = null

    var invitationListener: InvitationListener? = null

    /**
     * Starts a call in a custom-type channel with a fresh random UUID as request id, so every call
     * is a distinct request. On success the callback gets true and the new channel id, which
     * sendControl and exitChatroom later need. On failure it gets false and null.
     */
    fun call(invitedAccountId: String, channelExtension: String, callback: (Boolean, String?) -> Unit) {
        Logger.info(tag, "call, channelExtension = $channelExtension, invitedAccountId = $invitedAccountId")
        // Default push and signalling configs; nothing on them is customized.
        val pushConfig = V2NIMSignallingPushConfig()
        val signallingConfig = V2NIMSignallingConfig()

        val params: V2NIMSignallingCallParams = V2NIMSignallingCallParams.Builder(
            invitedAccountId,
            UUID.randomUUID().toString(),
            V2NIMSignallingChannelType.V2NIM_SIGNALLING_CHANNEL_TYPE_CUSTOM
        )
            .channelExtension(channelExtension)
            .pushConfig(pushConfig)
            .signallingConfig(signallingConfig)
            .build()
        service.call(
            params,
            {
                Logger.info(tag, "call success,result = $it")
                val channelId = it.roomInfo.channelInfo.channelId
                callback.invoke(true, channelId)
            },
            {
                Logger.info(tag, "call fail, error = ${it?.desc}")
                callback.invoke(false, null)
            }
        )
    }

    /**
     * Accepts an Invitation received through invitationListener by passing back its channel,
     * inviter and request id. Success or failure is reported only as a Boolean.
     */
    fun callSetup(invitation: Invitation, callback: (Boolean) -> Unit) {
        val callSetupParams: V2NIMSignallingCallSetupParams = V2NIMSignallingCallSetupParams.Builder(
            invitation.channelId,
            invitation.inviterAccountId,
            invitation.requestId
        )
            .build()
        service.callSetup(
            callSetupParams,
            {
                Logger.info(tag, "callSetup success")
                callback.invoke(true)
            },
            {
                Logger.info(tag, "callSetup fail, error = ${it?.desc}")
                callback.invoke(false)
            }
        )
    }

    /**
     * signallingCallback is cleared first, so the old callback stops receiving events even when
     * roomId is null or empty and nothing else happens. Leave and close results are ignored
     * through empty lambdas. closeRoom is issued without waiting for the leave to finish.
     */
    fun exitChatroom(roomId: String?, closeRoom: Boolean) {
        Logger.info(tag, "exitChatroom")
        signallingCallback = null
        if (roomId.isNullOrEmpty()) {
            return
        }
        service.leaveRoom(roomId, false, null, {}, {})
        if (closeRoom) {
            service.closeRoom(roomId, false, null, {}, {})
        }
    }

}
