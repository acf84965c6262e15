/*
 * Sends a confirm-invite request for a friend id and account, with fresh query parameters and a
 * JSON body, and hands the parsed response or a mapped error to one callback. An atomic flag
 * allows one request at a time per instance and is cleared before the callback runs, so the
 * callback may start another. Gson parses the body into a one-element list, and the callback gets
 * its first item.
 */
package app.friend.invite

import app.data.DataLoader
import app.identity.AnonymousIdProvider
import app.util3.LocaleUtil
import com.google.gson.Gson
import com.fenririx.Logger
import com.fenririx.play.BaseGamePlay
import com.fenririx.play.friend.invite.FriendInviteConfirmResponse
import com.fenririx.play.helper.RandomStringUtils
import com.fenririx.repository.retrofit.error.ResponseThrowable
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

class FriendInviteConfirmRequest : BaseGamePlay() {

    /**
     * True while a request is in flight: set by compareAndSet in confirm and cleared in both
     * loader callbacks.
     */
    private val requesting = AtomicBoolean(false)

    override fun getBaseUrl(): String = "/gamecenter/api/friend/invite/confirm"

    override fun getSourceMask(): Int = 32

    override fun getLoaderName(): String? = FriendInviteConfirmRequest::class.simpleName

    override fun getChannel(): String = AnonymousIdProvider.INSTANCE.get()

    /**
     * A new traceId is generated on every call, so each request carries its own id.
     */
    private fun inviteParams(): Map<String, String> = mutableMapOf(
        "r" to "GLOBAL",
        "l" to LocaleUtil.language,
        "loc" to LocaleUtil.regionCode,
        "traceId" to RandomStringUtils.HexIdGenerator.randomHexString()
    )

    fun confirm(
        friendId: String,
        yunxinAccount: String,
        callback: (FriendInviteConfirmResponse?, FriendInviteError?) -> Unit
    ) {
        // A call made while another is in flight returns at once, and its callback is never
        // invoked.
        if (!requesting.compareAndSet(false, true)) {
            return
        }
        val loadCallback = object : DataLoader.LoadCallback<Any?> {
            override fun onSuccess(response: List<Any?>?) {
                requesting.set(false)
                callback.invoke(
                    response?.firstOrNull() as FriendInviteConfirmResponse?,
                    null
                )
            }

            override fun onError(throwable: ResponseThrowable) {
                requesting.set(false)
                // Errors reach the callback only after FriendInviteErrorMapper converts them, with
                // a null response.
                callback.invoke(null, FriendInviteErrorMapper.toError(throwable))
            }
        }

        val payload = JSONObject().apply {
            put("friendId", friendId)
            put("yunxinAccount", yunxinAccount)
        }.toString()

        loadFromPathAll(inviteParams(), payload, loadCallback)
    }

    override fun parseResponse(data: String?): List<FriendInviteConfirmResponse>? {
        Logger.log("FriendInvite", "confirm invite parseData: $data")
        // A null or empty body, or one Gson cannot parse, yields null rather than an exception.
        if (data.isNullOrEmpty()) return null
        return runCatching {
            listOf(Gson().fromJson(data, FriendInviteConfirmResponse::class.java))
        }.getOrNull()
    }
}
