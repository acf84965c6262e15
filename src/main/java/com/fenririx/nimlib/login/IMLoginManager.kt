/*
 * Keeps one account's IM login state and wraps the SDK's login, logout and self-profile update.
 * login2 stores credentials and runs one login at a time under an atomic flag that logout also
 * uses. On success it pushes the local nickname and avatar once, unless they were already synced.
 * updateProfile and logout edit the shared userInfo, which toJsonWithDefaults serializes.
 */
package com.fenririx.nimlib.login

import android.text.TextUtils
import com.google.gson.GsonBuilder
import com.fenririx.Logger
import com.fenririx.nimlib.IMUserInfo
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.v2.V2NIMError
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus
import com.netease.nimlib.sdk.v2.auth.option.V2NIMLoginOption
import com.netease.nimlib.sdk.v2.user.V2NIMUserService
import com.netease.nimlib.sdk.v2.user.params.V2NIMUserUpdateParams
import java.util.concurrent.atomic.AtomicBoolean
import p6.ConfigHolder

class IMLoginManager private constructor() {

    companion object {
        val mInstance: IMLoginManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { IMLoginManager() }
    }

    /**
     * Resolved on first use, after ensureInitialized, so SDK setup runs before any login or status
     * query.
     */
    private val loginService: V2NIMLoginService by lazy {
        ConfigHolder.instance.ensureInitialized()
        NIMClient.getService(V2NIMLoginService::class.java)
    }
    private var token = ""
    private var account = ""
    var userInfo = IMUserInfo("")
        private set
    /**
     * Set while a login or logout is pending and cleared in their SDK callbacks; an overlapping
     * call returns without invoking its result.
     */
    private val loggingIn = AtomicBoolean(false)

    fun getAccount(): String = account
    fun getToken(): String = token
    fun isLoggedIn(): Boolean = loginService.loginStatus == V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINED

    private fun onLoginSuccess(result: (Boolean, Int?) -> Unit, self: IMLoginManager, void: Void?) {
        result.invoke(true, null)
        Logger.log("IMEngine", "login success")
        // The profile is pushed only if updateProfile has not already synced it; the flag is set
        // right after sending, before the server answers.
        if (!self.userInfo.isProfileSynced()) {
            self.updateSelfUserProfile2()
            self.userInfo.setProfileSynced(true)
        }
        self.loggingIn.set(false)
    }

    private fun onLoginFailure(result: (Boolean, Int?) -> Unit, self: IMLoginManager, v2NIMError: V2NIMError) {
        result.invoke(false, v2NIMError.code)
        Logger.log("IMEngine", "login fail, ${v2NIMError.desc}")
        self.loggingIn.set(false)
    }

    private fun updateSelfUserProfile2(callback: ((Boolean) -> Unit)? = null) {
        val updateParams: V2NIMUserUpdateParams =
            V2NIMUserUpdateParams.V2NIMUserUpdateParamsBuilder.builder()
                .withAvatar(userInfo.getAvatar())
                .withName(userInfo.getNickName())
                .build()
        NIMClient.getService(V2NIMUserService::class.java).updateSelfUserProfile(
            updateParams, { void: Void? ->
                Logger.log("IMEngine", "updateSelfUserProfile success")
                callback?.invoke(true)
            }) { v2NIMError: V2NIMError ->
            Logger.log("IMEngine", "updateSelfUserProfile error, ${v2NIMError.desc}")
            callback?.invoke(false)
        }
    }

    fun login2(account: String, token: String, result: (Boolean, Int?) -> Unit) {
        Logger.log("IMEngine", "start login")
        // Credentials and userInfo are overwritten before the status check, so even a call later
        // dropped by the busy flag changes them.
        this.account = account
        this.token = token
        userInfo.setAccount(account)
        userInfo.setLoggedIn(true)
        // If already logged in, success is answered at once, without comparing the stored account
        // with the new one.
        if (isLoggedIn()) {
            result.invoke(true, null)
        } else {
            // A second caller arriving while a login is pending returns with no callback; only the
            // first caller's result is invoked.
            if (!loggingIn.compareAndSet(false, true)) {
                return
            }
            val option = V2NIMLoginOption()
            option.retryCount = 3
            loginService.login(account, token, option, { void: Void? -> onLoginSuccess(result, this, void) }) { v2NIMError: V2NIMError -> onLoginFailure(result, this, v2NIMError) }
        }
    }

    fun logout(result: (Boolean) -> Unit) {
        userInfo.setNickName("")
        userInfo.setAvatar("")

        // Once the local fields are cleared, disabled IM or no active login answer true at once; a
        // busy flag returns without invoking result.
        if (!ConfigHolder.instance.isImEnabled()) {
            result.invoke(true)
            return
        }

        if (!isLoggedIn()) {
            result.invoke(true)
            return
        }

        if (!loggingIn.compareAndSet(false, true)) {
            return
        }

        // 先清空云端资料，再登出
        updateProfile(
            nickName = "",
            avatar = ""
        ) {
            // userInfo is replaced inside the profile-update callback, so logout begins only after
            // the server answers the profile clear, whether that answer is success or failure.
            userInfo = IMUserInfo("")
            loginService.logout({ _: Void? ->
                result.invoke(true)
                Logger.log("IMEngine", "logout success")
                loggingIn.set(false)
            }) { v2NIMError: V2NIMError ->
                result.invoke(false)
                Logger.log("IMEngine", "logout fail, ${v2NIMError.desc}")
                loggingIn.set(false)
            }
        }
    }

    fun toJsonWithDefaults(defaultNickName: String = "", defaultAvatar: String = ""): String {
        val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
        if (TextUtils.isEmpty(userInfo.getNickName())) {
            userInfo.setNickName(defaultNickName)
        }
        if (TextUtils.isEmpty(userInfo.getAvatar())) {
            userInfo.setAvatar(defaultAvatar)
        }
        return gson.toJson(userInfo)
    }

    fun updateProfile(nickName: String?, avatar: String?, callback: ((Boolean) -> Unit)? = null) {
        userInfo.setNickName(nickName)
        userInfo.setAvatar(avatar)
        // The local fields always change; the server push needs IM enabled and a non-empty
        // account, and it marks the profile synced so the next login success skips its own push.
        if (ConfigHolder.instance.isImEnabled() && !TextUtils.isEmpty(userInfo.getAccount())) {
            userInfo.setProfileSynced(true)
            updateSelfUserProfile2(callback)
        }
    }
}
