package com.fenririx.play.friend.invite

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * ViewModel，暂存待处理的好友邀请信息。
 *
 * 请使用 #pendingFriendInviteLiveData 监听。
 * 每次设置新的好友邀请，都会覆盖旧的邀请信息。
 * 调用 #clearPendingFriendInvite 会清空数据。
 */
class FriendInvitePendingViewModel : ViewModel() {

    private val _pendingFriendInviteLiveData = MutableLiveData<PendingFriendInvite?>()
    val pendingFriendInviteLiveData: LiveData<PendingFriendInvite?> = _pendingFriendInviteLiveData

    fun clearPendingFriendInvite(uniqueKey: String? = null) {
        // A null key clears whatever is pending, otherwise only a matching invite. Off the main
        // thread postValue applies later, so value still returns the old invite right after.
        if (uniqueKey == null || _pendingFriendInviteLiveData.value?.uniqueKey == uniqueKey) {
            clearNow()
        }
    }

    // On the main thread the invite is cleared at once; elsewhere postValue applies it later.
    private fun clearNow() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            _pendingFriendInviteLiveData.value = null
        } else {
            _pendingFriendInviteLiveData.postValue(null)
        }
    }

    /** 仅当 uniqueKey 与当前待处理邀请一致时清空 */
    fun dismissPendingFriendInvite(uniqueKey: String?) {
        // Unlike clearPendingFriendInvite, a null key never clears.
        if (uniqueKey != null && _pendingFriendInviteLiveData.value?.uniqueKey == uniqueKey) {
            clearNow()
        }
    }

    /**
     * Plain field, not LiveData, so observers are not told of changes.
     */
    private var installReferrerChecked: Boolean = false
    fun getInstallReferrerChecked() = installReferrerChecked
    fun setInstallReferrerChecked(installReferrerChecked: Boolean) {
        this.installReferrerChecked = installReferrerChecked
    }

    fun getPendingFriendInviteForDialog(): FriendInviteDialogData? {
        return _pendingFriendInviteLiveData.value?.let {
            FriendInviteDialogData(
                it.friendId, it.scene, it.source, it.uniqueKey, it.inviterName
            )
        }
    }

    fun setPendingFriendInvite(pendingFriend: PendingFriendInvite?) {
        // Null is ignored; only clear or dismiss empty the pending invite.
        pendingFriend ?: return
        // 主线程直接 setValue，其他线程使用 postValue
        if (Looper.myLooper() == Looper.getMainLooper()) {
            _pendingFriendInviteLiveData.value = pendingFriend
        } else {
            _pendingFriendInviteLiveData.postValue(pendingFriend)
        }
    }
}
