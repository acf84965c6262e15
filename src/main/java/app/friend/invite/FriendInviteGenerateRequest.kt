/*
 * Asks the server to generate an invite for a scene and account. It posts a JSON body with fresh
 * locale and trace query parameters and returns the parsed response or a mapped error through one
 * callback. An atomic flag permits one call at a time per instance and is reset before the
 * callback runs, so a new generate can start from inside it. Gson parses the body into a
 * single-element list, and the first element is what the callback receives.
 */
package app.friend.invite

import app.data.DataLoader
import app.identity.AnonymousIdProvider
import app.util3.LocaleUtil
import com.google.gson.Gson
import com.fenririx.Logger
import com.fenririx.play.BaseGamePlay
import com.fenririx.play.friend.invite.FriendInviteGenerateResponse
import com.fenririx.play.helper.RandomStringUtils
import com.fenririx.repository.retrofit.error.ResponseThrowable
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

class FriendInviteGenerateRequest : BaseGamePlay() {

    /**
     * Guards generate: set by compareAndSet on entry, cleared in both onSuccess and onError.
     */
    private val requesting = AtomicBoolean(false)

    override fun getBaseUrl(): String = "/gamecenter/api/friend/invite/generate"

    override fun getSourceMask(): Int = 32

    override fun getLoaderName(): String? = FriendInviteGenerateRequest::class.simpleName

    override fun getChannel(): String = AnonymousIdProvider.INSTANCE.get()

    /**
     * Rebuilt for each request, so traceId differs every time, while language and region follow
     * LocaleUtil at call time.
     */
    private fun inviteParams(): Map<String, String> = mutableMapOf(
        "r" to "GLOBAL",
        "l" to LocaleUtil.language,
        "loc" to LocaleUtil.regionCode,
        "traceId" to RandomStringUtils.HexIdGenerator.randomHexString()
    )

    fun generate(
        scene: Int,
        yunxinAccount: String,
        callback: (FriendInviteGenerateResponse?, FriendInviteError?) -> Unit
    ) {
        // Overlapping calls are dropped without notice, so the dropped call's callback never
        // fires.
        if (!requesting.compareAndSet(false, true)) {
            return
        }
        val loadCallback = object : DataLoader.LoadCallback<Any?> {
            override fun onSuccess(response: List<Any?>?) {
                requesting.set(false)
                callback.invoke(
                    response?.firstOrNull() as FriendInviteGenerateResponse?,
                    null
                )
            }

            override fun onError(throwable: ResponseThrowable) {
                requesting.set(false)
                // On failure the response argument is always null and the error comes from
                // FriendInviteErrorMapper.
                callback.invoke(null, FriendInviteErrorMapper.toError(throwable))
            }
        }

        val payload = JSONObject().apply {
            put("scene", scene)
            put("yunxinAccount", yunxinAccount)
        }.toString()

        loadFromPathAll(inviteParams(), payload, loadCallback)
    }

    override fun parseResponse(data: String?): List<FriendInviteGenerateResponse>? {
        Logger.log("FriendInvite", "generate invite parseData: $data")
        // Null, empty or unparsable bodies give null instead of throwing.
        if (data.isNullOrEmpty()) return null
        return runCatching {
            listOf(Gson().fromJson(data, FriendInviteGenerateResponse::class.java))
        }.getOrNull()
    }
}
