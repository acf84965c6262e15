package app.account

import android.text.TextUtils
import com.google.gson.GsonBuilder
import com.fenririx.Logger
import com.fenririx.nimlib.IMUserInfo
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus
import com.netease.nimlib.sdk.v2.auth.option.V2NIMLoginOption
import com.netease.nimlib.sdk.v2.user.V2NIMUserService
import com.netease.nimlib.sdk.v2.user.params.V2NIMUserUpdateParams
import app.sdk.SdkHelper
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Core IM engine -- manages IM lifecycle for the app.
 *
 * Wraps the V2 NIM SDK login/logout, user profile updates, and avatar
 * frame handling. While a login is in flight ([loginInFlight]), further
 * login attempts are queued rather than firing duplicate requests.
 */
class IMEngine private constructor() {
    private var account: String = ""
    private var token: String = ""
    var userInfo: IMUserInfo = IMUserInfo("")
        private set
    /**
     * Shared by login2 and logout2. Only the caller that flips it from false to true sends a
     * request. It is cleared in flushPendingCallbacks or in the logout callbacks.
     */
    private var loginInFlight = AtomicBoolean(false)
    /**
     * Guarded by synchronizing on the list itself. It holds the results of login2 calls made while
     * a login was running.
     */
    private val pendingCallbacks: MutableList<(Boolean, Int?) -> Unit> = ArrayList()

    /** Login service, resolved lazily on first use. */
    private val loginService: V2NIMLoginService by lazy { obtainLoginService() }

    /** Initializes the SDK and fetches the V2 login service from the NIM SDK client. */
    private fun obtainLoginService(): V2NIMLoginService {
        // The SDK must be initialized before NIMClient.getService is called. The lazy delegate
        // runs this once, on first access to loginService.
        SdkHelper.ensureInitialized()
        return NIMClient.getService(V2NIMLoginService::class.java)
    }

    /** Determine if the client is currently logged in to IM. */
    val isLoggedIn: Boolean
        get() = loginService.loginStatus == V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINED

    /**
     * Push accumulated profile changes (nickname, avatar) to the IM server.
     * Executes asynchronously and fires [callback] when done.
     */
    private fun updateSelfProfile(callback: ((Boolean) -> Unit)? = null) {
        val params = V2NIMUserUpdateParams.V2NIMUserUpdateParamsBuilder.builder()
            .withAvatar(userInfo.avatar)
            .withName(userInfo.nickName)
            .build()

        NIMClient.getService(V2NIMUserService::class.java).updateSelfUserProfile(
            params,
            { _ ->
                Logger.i("IMEngine", "updateSelfUserProfile success, params = $params")
                callback?.let { it(true) }
            },
            { error ->
                Logger.i("IMEngine", "updateSelfUserProfile error, ${error.desc}")
                callback?.let { it(false) }
            },
        )
    }

    /** Update the avatar frame -- only applies if the SDK is ready and logged in. */
    fun updateAvatar(avatarFrame: String?) {
        // Short-circuit order matters: isLoggedIn resolves loginService, so it is only reached
        // once the SDK reports ready.
        val ready = SdkHelper.isReady && isLoggedIn
        if (ready) {
            userInfo.avatarFrame = avatarFrame
        }
    }

    /** Update nickname and avatar. Pushes the profile only if the SDK is ready and an account is set. */
    fun updateUserInfo(nickName: String?, avatar: String?, callback: ((Boolean) -> Unit)? = null) {
        userInfo.nickName = nickName
        userInfo.avatar = avatar
        // The local fields are set even when the push is skipped, and the pending values go out
        // with the post-login updateSelfProfile. In that case callback is never invoked.
        if (SdkHelper.isReady && !TextUtils.isEmpty(userInfo.account)) {
            userInfo.updated = true
            updateSelfProfile(callback)
        }
    }

    /**
     * Log in to the NIM IM backend.
     *
     * Only one login flight is permitted at a time -- subsequent calls queue
     * [result] in [pendingCallbacks], which are called when the running login completes.
     */
    fun login2(account: String, token: String, result: (Boolean, Int?) -> Unit) {
        Logger.i("IMEngine", "start login, account = $account")
        this.account = account
        this.token = token
        userInfo.account = account
        userInfo.isMySelf = true
        // This early return stores the account and token but does not touch pendingCallbacks.
        if (isLoggedIn) {
            Logger.i("IMEngine", "login return1")
            result(true, null)
            return
        }
        // Queued callbacks get the outcome of the running request, which was sent with the first
        // caller's account and token.
        synchronized(pendingCallbacks) {
            if (!loginInFlight.compareAndSet(false, true)) {
                Logger.i("IMEngine", "login return2, queuing callback")
                pendingCallbacks.add(result)
                return
            }
        }
        val loginOption = V2NIMLoginOption()
        loginOption.retryCount = 3
        loginService.login(
            account,
            token,
            loginOption,
            { _ ->
                result(true, null)
                Logger.i("IMEngine", "login success")
                // If neither field was set locally before login, the server profile is pulled.
                // Otherwise the local values are pushed.
                if (TextUtils.isEmpty(userInfo.avatar) && TextUtils.isEmpty(userInfo.nickName)) {
                    fetchSelfUserInfo()
                } else {
                    updateSelfProfile()
                }
                // Queued callbacks run after the caller's own result, with the same outcome.
                flushPendingCallbacks(success = true, errorCode = null)
            },
            { error ->
                result(false, error.code)
                Logger.i("IMEngine", "login fail, ${error.desc}")
                flushPendingCallbacks(success = false, errorCode = error.code)
            },
        )
    }

    /** Flush all queued callbacks after a login attempt completes. */
    private fun flushPendingCallbacks(success: Boolean, errorCode: Int?) {
        // The copy and clear happen under the lock, and the callbacks run outside it. The flag is
        // cleared first, so a callback that calls login2 starts a new login instead of queueing
        // into the list being flushed.
        val toFlush = synchronized(pendingCallbacks) {
            loginInFlight.set(false)
            val copy = pendingCallbacks.toList()
            pendingCallbacks.clear()
            copy
        }
        for (cb in toFlush) {
            cb(success, errorCode)
        }
    }

    /** Log out from the IM backend and reset local user info state. */
    fun logout2(result: (Boolean) -> Unit) {
        if (SdkHelper.isReady && isLoggedIn) {
            // Because the flag is shared, a logout during a login or another logout is not sent
            // and gets false.
            if (!loginInFlight.compareAndSet(false, true)) {
                Logger.i("IMEngine", "logout return2")
                result(false)
                return
            }
            // The local profile is reset before the server call, whatever its outcome.
            userInfo = IMUserInfo("")
            loginService.logout(
                { _ ->
                    Logger.i("IMEngine", "logout success")
                    loginInFlight.set(false)
                    result(true)
                },
                { error ->
                    Logger.i("IMEngine", "logout fail, ${error.desc}")
                    loginInFlight.set(false)
                    result(false)
                },
            )
        } else {
            Logger.i("IMEngine", "logout return1")
            result(true)
        }
    }

    /**
     * Serialize the current user info to JSON.
     *
     * Falls back to [defaultNickName] and [defaultAvatar] when local values are empty.
     */
    fun getUserInfoJson(defaultNickName: String, defaultAvatar: String): String {
        val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
        // Defaults are written into userInfo itself, so later profile pushes carry them too.
        if (TextUtils.isEmpty(userInfo.nickName)) {
            userInfo.nickName = defaultNickName
        }
        if (TextUtils.isEmpty(userInfo.avatar)) {
            userInfo.avatar = defaultAvatar
        }
        return gson.toJson(userInfo)
    }

    /** Fetch the current user's display name and avatar from the backend. */
    private fun fetchSelfUserInfo() {
        NIMClient.getService(V2NIMUserService::class.java)
            .getUserList(
                mutableListOf(account),
                { users ->
                    val firstUser = users.firstOrNull()
                    // An empty user list leaves the local values unchanged. A failure is only
                    // logged.
                    if (firstUser != null) {
                        userInfo.nickName = firstUser.name
                        userInfo.avatar = firstUser.avatar
                        Logger.i(
                            "IMEngine",
                            "getRemoteUserInfo success, nickName = ${firstUser.name}, avatar = ${firstUser.avatar}",
                        )
                    }
                },
                { error ->
                    Logger.i("IMEngine", "getRemoteUserInfo fail: ${error.desc}")
                },
            )
    }

    /** The IM account id. */
    val uid: String get() = account

    /** The current IM access token. */
    val tokenValue: String get() = token

    companion object {
        /**
         * SYNCHRONIZED guarantees the constructor runs once, even on concurrent first access.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { IMEngine() }

        /** Double-checked locking singleton accessor. */
        fun getInstance(): IMEngine = lazyInstance.value
    }
}
