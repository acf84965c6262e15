/*
 * Wraps the NIM SDK's login and user-profile services around one shared set of account, token and
 * cached profile. login2 stores the credentials and returns at once if already logged in.
 * Otherwise it starts a single login, guarded by inProgress, and pushes the cached profile once
 * after success. updateUserInfo and logout2 edit the cached profile and send it through
 * updateSelfUserProfile2. logout2 blanks the name and avatar on the server before logging out, and
 * toJsonWithDefaults fills empty fields before serializing.
 */
package app.im

import android.text.TextUtils
import com.fenririx.Logger
import com.fenririx.nimlib.IMUserInfo
import com.google.gson.GsonBuilder
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.v2.V2NIMError
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus
import com.netease.nimlib.sdk.v2.auth.option.V2NIMLoginOption
import com.netease.nimlib.sdk.v2.user.V2NIMUserService
import com.netease.nimlib.sdk.v2.user.params.V2NIMUserUpdateParams
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.LazyThreadSafetyMode
import nimsdk.NimSdkInitializer

class IMEngine private constructor() {
    /**
     * Shared by login2 and logout2, so at most one login or logout request is outstanding; each
     * completion callback clears it.
     */
    private val inProgress = AtomicBoolean(false);

    var account: String = ""
        private set;
    var token: String = ""
        private set;

    var userInfo = IMUserInfo(
        account = ""
    )
        private set;


    /**
     * The first read of value initializes the SDK; isLoggedIn reads it too, so checking status can
     * trigger initialization.
     */
    private val loginService = lazy {
        NimSdkInitializer.initialize()
        NIMClient.getService(V2NIMLoginService::class.java)
    }

    companion object {
        val instance: IMEngine by lazy(
            mode = LazyThreadSafetyMode.SYNCHRONIZED,
            initializer = {
                IMEngine()
            }
        );
    }

    /**
     * Sends the cached avatar and nickName; finish, if given, receives true on success and false
     * on error.
     */
    private fun updateSelfUserProfile2(finish: ((Boolean) -> Unit)?) {
        val update = V2NIMUserUpdateParams.V2NIMUserUpdateParamsBuilder.builder()
            // 更新头像
            .withAvatar(userInfo.avatar)
            // 更新昵称
            .withName(userInfo.nickName).build()
        // 发起更新请求
        NIMClient.getService(V2NIMUserService::class.java).updateSelfUserProfile(update, {
            Logger.log("IMEngine", "updateSelfUserProfile success");
            finish?.invoke(true)
        }, {
            Logger.log("IMEngine", "updateSelfUserProfile error, ${it.desc}");

            finish?.invoke(false)
        })
    }

    val isLoggedIn: Boolean get() = loginService.value.loginStatus == V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINED;

    fun login2(account: String, token: String, result: (Boolean, Int?) -> Unit) {
        Logger.log("IMEngine", "start login");

        // Credentials and profile account are stored before the logged-in check, so they change
        // even when the call short-circuits.
        this.account = account;
        this.token = token;

        userInfo.account = this.account;
        userInfo.isMySelf = true;

        if (isLoggedIn) {
            result.invoke(true, null);
            return;
        }

        // If another login or logout holds the flag, the call returns without invoking result.
        if (inProgress.compareAndSet(false, true)) {
            val loginOption = V2NIMLoginOption().also {
                it.retryCount = 3;
            };

            loginService.value.login(account, token, loginOption, {
                result.invoke(true, null);

                Logger.log("IMEngine", "login success");

                // isUpdated limits the automatic profile push to once per profile object; the
                // result callback has already fired by this point.
                if (!userInfo.isUpdated) {
                    updateSelfUserProfile2(finish = null);
                    userInfo.isUpdated = true;
                }

                inProgress.set(false)
            }, {
                result.invoke(false, it.code);

                Logger.log("IMEngine", "login fail, ${it.desc}");

                inProgress.set(false)
            });
        }
    }


    fun updateUserInfo(nickName: String?, avatar: String?, result: ((Boolean) -> Unit)? = null) {
        userInfo.nickName = nickName;
        userInfo.avatar = avatar;

        // Without an initialized SDK or a non-empty account, the values are only cached and result
        // is never invoked; login2 sends them later because isUpdated stays unset.
        if (NimSdkInitializer.isInitialized() && !TextUtils.isEmpty(userInfo.account)) {
            userInfo.isUpdated = true;
            updateSelfUserProfile2(result);
        }
    }

    fun logout2(result: (Boolean) -> Unit) {
        userInfo.nickName = "";
        userInfo.avatar = "";

        // Not initialized or not logged in counts as a successful logout; a busy flag reports
        // false.
        if (NimSdkInitializer.isInitialized() && isLoggedIn) {
            if (inProgress.compareAndSet(false, true)) {
                // The logout runs only after the profile update calls back, whatever its outcome,
                // because the Boolean is ignored.
                updateUserInfo(nickName = "", avatar = "") {
                    userInfo = IMUserInfo(
                        account = ""
                    );

                    loginService.value.logout({
                        result.invoke(true);

                        Logger.log("IMEngine", "logout success");

                        inProgress.set(false)
                    }, {
                        result.invoke(false);

                        Logger.log("IMEngine", "logout fail, ${it.desc}");

                        inProgress.set(false)
                    })
                }
            } else {
                result.invoke(false);
            }
        } else {
            result.invoke(true);
        }
    }

    /**
     * Fills empty nickName and avatar in the cached profile itself, so the defaults persist after
     * serialization.
     */
    fun toJsonWithDefaults(
        defaultNickName: String = "",
        defaultAvatar: String = ""
    ): String {
        // Only fields annotated with @Expose are written.
        val gson = GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create()

        if (TextUtils.isEmpty(userInfo.nickName)) {
            userInfo.nickName = defaultNickName;
        }
        if (TextUtils.isEmpty(userInfo.avatar)) {
            userInfo.avatar = defaultAvatar;
        }
        return gson.toJson(userInfo);
    }
}
