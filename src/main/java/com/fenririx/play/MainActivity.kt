/*
 * Hosts the main screen and routes launch data into it: tab deep links, other launch links and
 * pending friend invites. Application-scoped view models hold the invite and stored deeplink
 * state, so that state outlives this activity. Invites can arrive from a deep link, from an
 * install referrer or from the clipboard. Each invite source stores the invite in
 * FriendInvitePendingViewModel, and every show path goes through showPendingFriendInviteDialog.
 * That method defers the dialog until the lifecycle is at least STARTED, and onResume retries the
 * deferred show.
 */
package com.fenririx.play

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import com.fenririx.play.ad.NativeAdViewModel
import com.fenririx.play.friend.FriendViewModel
import com.fenririx.play.friend.invite.FriendInvitePendingViewModel
import com.fenririx.play.friend.invite.PendingFriendInvite
import com.fenririx.play.firebase.InAppMessageTracking
import com.fenririx.play.helper.PrefHelper
import com.fenririx.play.ui.base.BaseActivity
import com.fenririx.repository.livedata.UnPeekLiveData
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.ActivityMainBinding
import app.friend.invite.ClipboardInviteReader
import app.friend.invite.FriendInviteDialog
import app.friend.invite.FriendInviteReporter
import app.friend.invite.InstallReferrerFetcher
import app.toast.SafeToast as ToastUtil

class MainActivity : BaseActivity<ActivityMainBinding>(R.layout.activity_main) {

  private lateinit var nativeAdViewModel: NativeAdViewModel
  private lateinit var mintInitViewModel: MintInitViewModel
  private lateinit var shareViewModel: ShareViewModel
  private lateinit var friendInvitePendingViewModel: FriendInvitePendingViewModel
  private val friendViewModel by lazy { getViewModel(FriendViewModel::class.java) }
  private lateinit var mainViewModel: MainViewModel
  private var friendInviteDialog: FriendInviteDialog? = null
  /**
   * Set when a dialog show was asked for before the activity reached STARTED, so that onResume can
   * retry it.
   */
  private var pendingFriendInviteDialogShowRequested = false


  override val bindingInflater: (LayoutInflater) -> ActivityMainBinding = ActivityMainBinding::inflate

  override fun onClick(view: View) {}

  override fun onBackPressed() {
    // 判断是否显示引导界面，如果显示则不处理返回键
    if (mainViewModel.isShowGuide) {
      return
    }
    super.onBackPressed()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    mintInitViewModel = getApplicationScopeViewModel(MintInitViewModel::class.java)
    shareViewModel = getApplicationScopeViewModel(ShareViewModel::class.java)
    friendInvitePendingViewModel = getApplicationScopeViewModel(FriendInvitePendingViewModel::class.java)
    mainViewModel = getViewModel(MainViewModel::class.java)
    // 创建广告load实例
    nativeAdViewModel = getApplicationScopeViewModel(NativeAdViewModel::class.java)
    // In-app message tracking is enabled only when PrefHelper.firstShowGameCenter is false.
    InAppMessageTracking.setEnabled(!PrefHelper.firstShowGameCenter)
    parseIntent()
    observeFriendInviteDialog()
    readFriendInviteInstallReferrer()
    doWithLiveData(mintInitViewModel.mintAdInitVM) { init ->
      if (init) {
        nativeAdViewModel.initAdConfig(this@MainActivity)
      }
    }
    mainViewModel.loadConfig()
    mainViewModel.loadShortcutConfig()
    // 加载A/B配置
    mainViewModel.loadABConfig()
    mainViewModel.loadBoostConfig()
  }

  override fun onDestroy() {
    super.onDestroy()
    // The stored deeplink lives in an application-scoped view model, so it is cleared here to keep
    // a later activity from replaying it.
    shareViewModel.deeplinkIntent = null
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    // Replaces the activity intent so that parseIntent reads the new intent, not the one from
    // launch.
    setIntent(intent)
    parseIntent()
  }

  override fun onResume() {
    super.onResume()
    InAppMessageTracking.registerListener()
    if (pendingFriendInviteDialogShowRequested || friendInvitePendingViewModel.getPendingFriendInviteForDialog() != null) {
      // Posting puts the show on the main thread queue, so it runs after onResume returns.
      binding.root.post { showPendingFriendInviteDialog() }
    }
  }

  // Runs the action at once if the value is already true, otherwise on every later change.
  private fun doWithLiveData(data: UnPeekLiveData<Boolean>, action: (Boolean) -> Unit) {
    // When the value is already true, the action runs once and no observer is added. Otherwise,
    // every later value, false included, reaches the action.
    if (data.value == true) {
      action(true)
      return
    }
    data.observe(this) { action(it) }
  }

  private fun observeFriendInviteDialog() {
    friendInvitePendingViewModel.pendingFriendInviteLiveData.observe(this) { invite ->
      if (invite != null) {
        showPendingFriendInviteDialog()
      }
    }
  }

  private fun parseIntent() {
    // While the guide shows, the intent is left unparsed and the stored deeplink is kept.
    if (mainViewModel.isShowGuide) {
      return
    }
    // For a data URI with "?tab=2", the string "2" is posted as the tab, and invite routing is
    // skipped.
    val tab = intent?.data?.getQueryParameter("tab")
    if (!TextUtils.isEmpty(tab)) {
      mainViewModel.tabIndexLiveData.postValue(tab)
      return
    }
    val routeFriendInviteDeeplink: (PendingFriendInvite) -> Unit = { invite ->
      friendInvitePendingViewModel.setPendingFriendInvite(invite)
      showPendingFriendInviteDialog()
    }
    // The live intent is tried first. The stored deeplink is tried only when the live intent was
    // not handled.
    if (!IntentRouter.handleLaunchIntent(this, intent, routeFriendInviteDeeplink)) {
      IntentRouter.handleLaunchIntent(this, shareViewModel.deeplinkIntent, routeFriendInviteDeeplink)
    }

    // Cleared after routing so the same stored deeplink is not handled twice.
    shareViewModel.deeplinkIntent = null
  }


  private fun readFriendInviteInstallReferrer() {
    if (isGpPackage() == false) {
      return
    }
    // The view model flag guards once per process. The preference below guards once per install,
    // and both are set before fetching, so a failed fetch is not retried.
    if (friendInvitePendingViewModel.getInstallReferrerChecked()) {
      return
    }
    friendInvitePendingViewModel.setInstallReferrerChecked(true)

    if (PrefHelper.friendInviteGpInstallRecoveryChecked) {
      return
    }
    PrefHelper.friendInviteGpInstallRecoveryChecked = true
    // Falls back to the clipboard when the install referrer carries no invite.
    InstallReferrerFetcher(this).fetchReferrer { invite ->
      if (invite != null) {
        // Marks the launch as coming from a friend invite for later use by LaunchState readers.
        LaunchState.launchSource = "invite_friend"
        friendInvitePendingViewModel.setPendingFriendInvite(invite)
        FriendInviteReporter.reportDownloadResult("success")
      } else {
        FriendInviteReporter.reportDownloadResult("fail", "empty")
        readFriendInviteClipboardRecovery()
      }
    }
  }

  private fun readFriendInviteClipboardRecovery() {
    // This is reached after the referrer path has already reported "fail", so one launch can
    // report a failure and then a success.
    val clipboardInvite = ClipboardInviteReader(this).readClipboardInvite()
    if (clipboardInvite != null) {
      LaunchState.launchSource = "invite_friend"
      friendInvitePendingViewModel.setPendingFriendInvite(clipboardInvite)
      FriendInviteReporter.reportDownloadResult("success")
    } else {
      FriendInviteReporter.reportDownloadResult("fail", "empty")
    }
  }

  private fun isGpPackage(): Boolean {
    return false
  }

  private fun showPendingFriendInviteDialog() {
    // Prevents stacking a second dialog while one is showing.
    if (friendInviteDialog?.isShowing == true) {
      return
    }
    // With no invite to show, the deferred flag is left as it was.
    val invite = friendInvitePendingViewModel.getPendingFriendInviteForDialog() ?: return
    if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
      pendingFriendInviteDialogShowRequested = true
      return
    }
    pendingFriendInviteDialogShowRequested = false
    FriendInviteReporter.reportPopupShow()
    // Declared before construction so that the dismiss listener can compare against this exact
    // instance.
    lateinit var dialog: FriendInviteDialog
    dialog = FriendInviteDialog(
      context = this,
      invite = invite,
      onAccept = { callback ->
        FriendInviteReporter.reportPopupClick()
        friendViewModel.acceptFriendInvite(invite) { result ->
          FriendInviteReporter.reportPopupResult(result.success, result.errorTag)
          result.message?.let { ToastUtil.makeText(this, it, Toast.LENGTH_SHORT).show() }
          // The pending invite is cleared only when the result closes the dialog. Otherwise it
          // stays so a later show can offer it again.
          if (result.closeDialog ) {
            friendInvitePendingViewModel.clearPendingFriendInvite(invite.inviteId)
          }
          callback(result)
        }
      },
      onClose = {
        FriendInviteReporter.reportPopupClose()
        friendInvitePendingViewModel.dismissPendingFriendInvite(invite.inviteId)
      }
    )
    dialog.setOnDismissListener {
      // Only clears the field if it still points at this dialog, so a newer dialog's reference
      // survives.
      if (friendInviteDialog == dialog) {
        friendInviteDialog = null
      }
    }
    friendInviteDialog = dialog
    dialog.show()
  }


  companion object {
    private const val GP_PACKAGE_NAME = "com.xiaomi.glgm.gp"
  }
}
