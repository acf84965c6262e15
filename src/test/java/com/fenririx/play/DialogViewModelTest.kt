/*
 * Checks the launch popups of DialogViewModel: a friend invite first, then the history guide once,
 * then nothing. Every dialog type the view model emits is recorded. The invite comes from a
 * provider lambda that reads a local variable, so the test can withdraw it. The resumed
 * LifecycleOwner is handed over before any scan, and each step drains the main looper before
 * checking.
 */
package com.fenririx.play

import android.app.Dialog
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.test.core.app.ApplicationProvider
import com.fenririx.play.friend.invite.FriendInviteDialogData
import com.fenririx.play.friend.invite.FriendInviteSource
import com.fenririx.play.helper.PrefHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DialogViewModelTest {
    private val screen = object : LifecycleOwner {
        override val lifecycle = LifecycleRegistry(this)
    }

    /** On launch the first popup that can show wins, in the scheduler's order: friend invite, then the history guide, each once. */
    @Test
    fun launchPopupsComeInPriorityOrder() {
        val vm = DialogViewModel()
        val shown = mutableListOf<DialogType>()
        // observeForever needs no owner, so every emission is kept for the whole test.
        vm.dialogDataVM.observeForever { shown += it.dialogType }
        var invite: FriendInviteDialogData? = FriendInviteDialogData("f1", 1, FriendInviteSource.APP_LINK, "i1", "Ann")
        vm.setFriendInviteProvider { invite }
        // FIRST_PLAY_GAME is a shared static, so it is set explicitly and no earlier test can
        // change the outcome.
        ShareViewModel.FIRST_PLAY_GAME = false
        // The owner reaches RESUMED before it is handed over, so the view model finds it active
        // from the start.
        screen.lifecycle.currentState = Lifecycle.State.RESUMED
        vm.setLifecycleOwner(screen)

        vm.initDialogData(false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(DialogType.FRIEND_INVITE), shown)

        // The invite is answered; the next launch scan offers the history guide, once.
        invite = null
        vm.showAlertWithType(SceneType.LAUNCH)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(DialogType.FRIEND_INVITE, DialogType.HISTORY_GUIDE), shown)
        val guide = Dialog(ApplicationProvider.getApplicationContext())
        // Showing the guide through the view model is what records it in
        // PrefHelper.hasShowHistoryGuideDialog.
        vm.showDialog(guide, DialogType.HISTORY_GUIDE)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(PrefHelper.hasShowHistoryGuideDialog)
        guide.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        // With the invite gone and the guide recorded as shown, no launch popup remains, so the
        // scan returns false.
        assertFalse(vm.showAlertWithType(SceneType.LAUNCH))
    }
}
