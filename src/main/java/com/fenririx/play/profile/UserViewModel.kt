/*
 * Tracks the Xiaomi account state and exposes it through three LiveData streams: the user's name
 * and avatar, an id string, and intents the UI must launch to log in or out. initAccount registers
 * updateListener. Each account update either loads the account on an IO coroutine or clears the
 * stored id and state. Both paths end by calling ShareViewModel.updateUserInfo. doLogin and
 * doLogout post the intent the account manager returns, and LoginResultContract reports the login
 * outcome to Firebase.
 */
package com.fenririx.play.profile

import app.account.IMEngine
import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.OnAccountsUpdateListener
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.miui.AppContextHolder
import app.identity.StoredIdProvider
import com.fenririx.Logger
import com.fenririx.RegionConfig
import com.fenririx.play.LaunchState
import com.fenririx.play.ShareViewModel
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.helper.PrefHelper
import com.fenririx.play.task.action.TaskActionManager
import com.fenririx.repository.livedata.UnPeekLiveData
import com.xiaomi.accountsdk.account.data.XiaomiUserCoreInfo
import com.xiaomi.passport.accountmanager.XiaomiAccountManager
import com.xiaomi.passport.accountmanager.XiaomiAccountManagerFuture
import com.xiaomi.passport.servicetoken.data.XmAccountVisibility
import com.xiaomi.passport.ui.utils.PassportPageIntent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 用户账户信息管理器
 * 负责账户登录状态管理和用户信息加载
 */
class UserViewModel(private val shareViewModel: ShareViewModel? = null) : ViewModel() {

    /**
     * Set to null when there is no account, when the lookup fails, or after a confirmed logout, so
     * it is built with null values allowed.
     */
    val accountLiveData = UnPeekLiveData.Builder<MiUserInfo?>().setAllowNullValue(true).create()
    /**
     * Carries the intent returned by addXiaomiAccount or removeXiaomiAccount for the UI to launch,
     * or null when reading that result throws.
     */
    val loginIntentLiveData = UnPeekLiveData.Builder<Intent?>().setAllowNullValue(true).create()
    /**
     * Mirrors the id written to StoredIdProvider: the account name while logged in, and null
     * otherwise.
     */
    val miIdLiveData = UnPeekLiveData.Builder<String?>().setAllowNullValue(true).create()

    /**
     * This class only resets the flag to false, once per doLogin and once per doLogout.
     */
    var isLoginEventConsumed = AtomicBoolean(false)

    /**
     * Set to true when the login request's callback runs and to false when the logout request's
     * callback runs. LoginResultContract reports only while it is true, so a result that follows a
     * logout intent is not reported as a login.
     */
    private var isLogin = true
    private var loginFrom: String = ""
    private var loginFromTaskId: String = ""
    /**
     * Set by doLogin for the two reward sources. syncRemoteUserInfo clears it after each use, so
     * only the first refresh after a reward login carries it.
     */
    private var isFromReward: Boolean = false

    private var isAccountInitialized = false

    /**
     * 账户变化数据观察者
     */
    private val updateListener = OnAccountsUpdateListener { accounts ->
        val isLoggedIn = PrefHelper.isLoggedIn
        // A non-empty array counts as logged in. The previous PrefHelper flag is read before it is
        // overwritten: if it was false, updateUserInfo(true) marks this as a fresh login.
        if (accounts != null && accounts.isNotEmpty()) {
            LaunchState.index = 1
            updateUserInfo(!isLoggedIn)
            PrefHelper.isLoggedIn = true
        } else {
            accountLiveData.postValue(null)
            LaunchState.index = 0
            StoredIdProvider.INSTANCE.setId("")
            miIdLiveData.postValue(null)
            // On logout, fromChangeMid is true only if the user had been logged in. This mirrors
            // the login branch, where it is true only if they had not been.
            syncRemoteUserInfo(false, isLoggedIn)
            if (isLoggedIn) {
                // Task actions are cleared only on a real change from logged in to logged out, not
                // on repeated empty updates.
                TaskActionManager.clearAllTaskAction()
            }
            PrefHelper.isLoggedIn = false
        }
    }

    /**
     * Turns an account visibility result into the array form the listener takes. With no future or
     * no account the array is empty, so the listener treats it as a logout. Errors from get() or
     * the cast are only logged, and the listener is then not called.
     */
    private fun checkAccountVisibility(future: XiaomiAccountManagerFuture<out Any>?) {
        try {
            val visibility = future?.get() as XmAccountVisibility?

            val account = visibility?.account

            val accounts = if (future == null || account == null) {
                arrayOf()
            } else {
                arrayOf(account)
            }
            updateListener.onAccountsUpdated(accounts)
        } catch (e: Exception) {
            Logger.error("AccountChangeMonitor", "Account visibility check failed", e)
        }
    }

    /**
     * isFromReward is cleared whatever value was passed, and even when shareViewModel is null, so
     * a reward source never carries into a later refresh.
     */
    private fun syncRemoteUserInfo(fromReward: Boolean, fromChangeMid: Boolean = false) {
        shareViewModel?.updateUserInfo(fromReward, true, fromChangeMid)
        isFromReward = false
    }

    /**
     * Runs on Dispatchers.IO so the account lookups, and the possible network request in
     * updateUserDetail, stay off the main thread. Results are published with postValue, which
     * LiveData allows from a background thread.
     */
    private fun updateUserInfo(fromChangeMid: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) {
            val account = XiaomiAccountManager.get(AppContextHolder.getContext()).xiaomiAccount
            val miId = account?.name
            // The account can be gone by the time this coroutine reads it. In that case the
            // logged-out state is set instead, with neither the reward flag nor the change flag.
            if (account != null && miId != null) {
                StoredIdProvider.INSTANCE.setId(miId)
                miIdLiveData.postValue(miId)
                syncRemoteUserInfo(isFromReward, fromChangeMid)
            } else {
                LaunchState.index = 0
                StoredIdProvider.INSTANCE.setId("")
                miIdLiveData.postValue(null)
                syncRemoteUserInfo(false)
            }
            updateUserDetail(account)
        }
    }

    /**
     * Prefers the name and avatar cached on the account and makes the network request only when
     * either one is missing. A failed request posts null. Whenever a non-null user is posted,
     * IMEngine receives the same pair.
     */
    private fun updateUserDetail(account: Account?) {
        when {
            account == null -> {
                accountLiveData.postValue(null)
                return
            }
        }
        val xmAccountManager = XiaomiAccountManager.get(AppContextHolder.getContext())
        val loginNameAndAvatar = xmAccountManager.getUserData(
            account,
            setOf("acc_user_name", "acc_avatar_url")
        )
        val userName = loginNameAndAvatar["acc_user_name"]
        val userAvatar = loginNameAndAvatar["acc_avatar_url"]

        // Both values must be present. For example, a cached name without an avatar still falls
        // through to the network lookup.
        if (userName != null && userAvatar != null) {
            Logger.info("updateUserDetail", "从本地获取用户信息成功: $loginNameAndAvatar")
            accountLiveData.postValue(MiUserInfo(userName, userAvatar))

            IMEngine.getInstance().updateUserInfo(userName, userAvatar)
            return
        }

        // 本地没有用户信息，从网络获取
        val userInfo = try {
            // A result of another type fails the cast with ClassCastException, which the catch
            // below turns into null.
            val result: Any? = xmAccountManager.getUserInfo(null, null).result
            (result as XiaomiUserCoreInfo?)?.also {
                Logger.info("updateUserDetail", "从网络获取用户信息成功: $it")
            }
        } catch (e: Exception) {
            Logger.error("updateUserDetail", "获取用户信息失败", e)
            null
        }

        if (userInfo != null) {
            accountLiveData.postValue(
                MiUserInfo(
                    userInfo.userName,
                    userInfo.avatarAddress
                )
            )

            IMEngine.getInstance().updateUserInfo(
                userInfo.userName,
                userInfo.avatarAddress
            )
        } else {
            accountLiveData.postValue(null)
        }
    }

    /**
     * Records where the login came from, picks the account API key by region prefix, and asks the
     * account manager for the login intent, which arrives later on loginIntentLiveData. The click
     * is reported at once, before any result. Example: a region starting with "in-" selects
     * in_gamecenter_api, and a null or unmatched region falls back to sg_gamecenter_api.
     */
    fun doLogin(from: String, fromTaskId: String = "") {
        loginFrom = from
        loginFromTaskId = fromTaskId
        isFromReward = false
        // Only these two sources set the reward flag. Every other source leaves it false, which
        // overwrites any earlier value.
        if (TextUtils.equals(from, "interactive_signin_reward") ||
            TextUtils.equals(loginFrom, "interactive_game_reward")) {
            isFromReward = true
        }

        val key = when {
            RegionConfig.region?.startsWith("ru-") == true -> "ru_gamecenter_api"
            RegionConfig.region?.startsWith("in-") == true -> "in_gamecenter_api"
            RegionConfig.region?.startsWith("eu-") == true -> "eu_gamecenter_api"
            else -> "sg_gamecenter_api"
        }

        isLoginEventConsumed.set(false)
        XiaomiAccountManager.get(AppContextHolder.getContext()).addXiaomiAccount(key, null, {
            try {
                isLogin = true
                val intent = it.result.getParcelable<Intent>(AccountManager.KEY_INTENT)
                loginIntentLiveData.postValue(intent)
            } catch (e: Exception) {
                loginIntentLiveData.postValue(null)
            }
        }, null)

        val params = mutableMapOf<String, String>()
        params["event_type"] = "click"
        params["event_from"] = from
        params["task_id"] = loginFromTaskId
        FirebaseReportHelper.reportWithParams("login", params)
    }

    /**
     * Reached only from openAccountHomePage. If the result holds an intent, it is posted for the
     * UI to launch. If there is no intent and the boolean result is true, the account was removed,
     * so the name and avatar are cleared. If neither holds, nothing is posted.
     */
    private fun doLogout() {
        loginFrom = ""
        isLoginEventConsumed.set(false)
        XiaomiAccountManager.get(AppContextHolder.getContext())
            .removeXiaomiAccount(
                {
                    try {
                        isLogin = false
                        val bundle = it.result
                        val intent: Intent? = bundle.getParcelable(AccountManager.KEY_INTENT)
                        when {
                            intent != null -> {
                                loginIntentLiveData.postValue(intent)
                            }

                            bundle.getBoolean(AccountManager.KEY_BOOLEAN_RESULT) -> {
                                accountLiveData.postValue(null)
                            }
                        }
                    } catch (e: Exception) {
                        loginIntentLiveData.postValue(null)
                    }
                }, null
            )
    }

    /**
     * The flag makes later calls return early, and the listener is removed before it is added, so
     * this ViewModel keeps at most one registration of it.
     */
    fun initAccount() {
        if (isAccountInitialized) {
            return
        }
        XiaomiAccountManager.get(AppContextHolder.getContext())
            .removeOnAccountsUpdatedListener(updateListener)
        XiaomiAccountManager.get(AppContextHolder.getContext()).addOnAccountsUpdatedListener(
            updateListener,
            null,
            true
        )
        isAccountInitialized = true
    }

    /**
     * Unregisters the listener so the account manager stops calling into this cleared ViewModel.
     * isAccountInitialized is not reset here.
     */
    override fun onCleared() {
        XiaomiAccountManager.get(AppContextHolder.getContext())
            .removeOnAccountsUpdatedListener(updateListener)
    }

    /**
     * Tries the native account home page first, then the web page. It logs out only if both
     * startActivity calls throw. Example: if no activity resolves either intent, both calls throw
     * ActivityNotFoundException and doLogout runs.
     */
    fun openAccountHomePage(activity: Activity) {
        val accountHomePageIntent: Intent =
            PassportPageIntent.getAccountHomePageIntent(AppContextHolder.getContext())
        var start = false
        try {
            activity.startActivity(accountHomePageIntent)
            start = true
        } catch (ignored: Exception) {
        }
        if (!start) {
            val mainWebPageIntent =
                PassportPageIntent.getUserMainWebPageIntent(AppContextHolder.getContext())
            try {
                activity.startActivity(mainWebPageIntent)
                start = true
            } catch (ignored: Exception) {
            }
        }
        if (!start) {
            doLogout()
        }
    }

    /**
     * Inner so that parseResult can read isLogin, loginFrom and loginFromTaskId from the
     * ViewModel. createIntent launches the given intent unchanged.
     */
    inner class LoginResultContract : ActivityResultContract<Intent, Unit>() {
        override fun createIntent(
            context: Context,
            input: Intent
        ): Intent = input

        override fun parseResult(resultCode: Int, intent: Intent?) {
            if (!isLogin) {
                return
            }
            // Any result code other than OK or CANCELED counts as a failure. For example, a custom
            // code 2 is reported as "fail".
            val statue: String = when (resultCode) {
                Activity.RESULT_OK -> "success"
                Activity.RESULT_CANCELED -> "cancel"
                else -> "fail"
            }
            val params = mutableMapOf<String, String>()
            params["event_type"] = "result"
            params["event_from"] = loginFrom
            params["statue"] = statue
            params["task_id"] = loginFromTaskId
            FirebaseReportHelper.reportWithParams("login", params)
        }
    }

}
