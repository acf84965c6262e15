/*
 * A base fragment that connects a screen to a user view model. In onViewCreated it builds that
 * view model from the share view model, optionally starts account initialisation and registers a
 * launcher for the login screen. It then observes three streams: login intents, which it launches
 * or answers with a toast; the account; and the id. The account and id are passed to hooks that
 * subclasses may override. The public helpers delegate to the view model, so they must only be
 * called after onViewCreated.
 */
package com.fenririx.play.profile

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.LayoutRes
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBinding
import com.fenririx.play.LaunchState
import com.fenririx.play.ShareViewModel
import com.fenririx.play.ui.base.BaseFragment
import com.xiaomi.glgm.R
import app.toast.SafeToast as ToastUtil

abstract class BaseLoginFragment<VB : ViewBinding>(
    @LayoutRes layoutId: Int
) : BaseFragment<VB>(layoutId) {

    /**
     * Lateinit and assigned in onViewCreated, so initAccount, doLogin and onClickAvatar throw
     * UninitializedPropertyAccessException if called before then.
     */
    private lateinit var userViewModel: UserViewModel
    private lateinit var accountLauncher : ActivityResultLauncher<Intent>

    protected open fun onUserInfoUpdate(account: MiUserInfo?) {

    }

    protected open fun onMiIdUpdate(miId: String?) {

    }

    /**
     * Subclasses return false to skip the automatic initAccount call in onViewCreated and call it
     * themselves later.
     */
    open fun autoInitAccount(): Boolean {
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val shareViewModel = getApplicationScopeViewModel(ShareViewModel::class.java)
        userViewModel = getApplicationScopeViewModel(UserViewModelFactory(shareViewModel), UserViewModel::class.java)
        if (autoInitAccount()) {
            initAccount()
        }
        // This runs during onViewCreated, before the fragment reaches STARTED, which the Activity
        // Result API requires for registration.
        accountLauncher = registerForActivityResult(userViewModel.LoginResultContract()){

        }


        // Deliveries while the fragment is not resumed are ignored and leave the view model's
        // consumed flag unset. Because that flag lives on the view model, only the first observer
        // that flips it from false to true acts on a given event.
        userViewModel.loginIntentLiveData.observe(viewLifecycleOwner, Observer { intent ->
            if (isResumed) {
                // Each login event is handled only once
                if (userViewModel.isLoginEventConsumed.compareAndSet(false, true)) {
                    // A null intent means no login screen could be produced, so the user sees a
                    // failure toast instead.
                    if (intent != null) accountLauncher.launch(intent)
                    else ToastUtil.makeText(requireContext(), R.string.failed_login, Toast.LENGTH_SHORT).show()
                }
            }
        })

        userViewModel.accountLiveData.observe(viewLifecycleOwner, Observer { account ->
            onUserInfoUpdate(account)
        })
        if (userViewModel.accountLiveData.value != null) {
            onUserInfoUpdate(userViewModel.accountLiveData.value)
        }
        userViewModel.miIdLiveData.observe(viewLifecycleOwner, Observer { miId ->
            onMiIdUpdate(miId)
        })
    }

    fun initAccount() {
        userViewModel.initAccount()
    }

    fun doLogin(from: String, fromTaskId: String = "") {
       userViewModel.doLogin(from, fromTaskId)
    }

    /**
     * Reads the global LaunchState rather than this fragment's account LiveData.
     */
    fun isUserLogin(): Boolean {
        return LaunchState.index == 1
    }

    fun checkLogin(from: String): Boolean {
        return true
    }

    /**
     * With no account loaded, the tap starts a login. Otherwise it opens the account home page.
     */
    fun onClickAvatar(from: String){
        if (userViewModel.accountLiveData.value == null) {
            userViewModel.doLogin(from)
        } else {
             userViewModel.openAccountHomePage(requireActivity())
        }
    }
}
