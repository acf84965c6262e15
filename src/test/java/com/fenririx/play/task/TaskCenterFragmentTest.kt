/*
 * Runs TaskCenterFragment against the server after two multiplayer plays have been recorded and
 * the user has signed in. It reads the task list from the TaskCenterAdapter and the coin balance
 * from a TextView. Claiming a task from the list must raise the balance by that task's reward,
 * mark the task claimed and last, and show TaskCompleteRewardDialog. Asking TaskCenterViewModel to
 * claim the same task again must fail.
 */
package com.fenririx.play.task

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.miui.AppContextHolder
import com.fenririx.play.task.action.TaskActionManager
import com.fenririx.play.task.action.TaskActionType
import com.xiaomi.glgm.R
import com.xiaomi.passport.accountmanager.XiaomiAccountManager
import config.StandInServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TaskCenterFragmentTest {
    @get:Rule val server = StandInServer()

    @Test
    fun theTaskCenterListsTasksFromTheServerAndAClaimCreditsTheRewardOnce() {
        // recordTaskActionAndWait suspends, so runBlocking makes sure both records are done before
        // the page loads.
        runBlocking { repeat(2) { TaskActionManager.recordTaskActionAndWait(TaskActionType.PLAY_MULTIPLAYER_GAME) } }
        XiaomiAccountManager.get(AppContextHolder.getContext()).signIn()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = TaskCenterFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val list = page.requireView().requireViewById<RecyclerView>(R.id.S4)
        val balance = page.requireView().requireViewById<TextView>(R.id.k6)
        // Only task rows are kept; any other kind of row in the adapter data is skipped.
        fun tasks() = (list.adapter as TaskCenterAdapter).data.filterIsInstance<TaskCenterListItem>()
        StandInServer.await { tasks().isNotEmpty() && balance.text.isNotEmpty() }
        // Signed in, and two multiplayer plays done ("Play with friends", 2 a round): both to claim, first.
        assertEquals(listOf("t_login", "t_multi"), tasks().filter { it.itemTaskStatus == TaskStatus.TO_CLAIM }.map { it.taskId })
        val before = balance.text.toString().toLong()
        // The view inside the row at child 1 is clicked; the checks below expect the claimed task
        // to be t_login.
        list.getChildAt(1).requireViewById<TextView>(R.id.y1).performClick()
        // Waits for both the dialog and the list refresh that moves t_login to the end.
        StandInServer.await { ShadowDialog.getLatestDialog() is TaskCompleteRewardDialog && tasks().last().taskId == "t_login" }
        assertEquals(TaskStatus.CLAIMED, tasks().last().itemTaskStatus)
        // Example: a balance of 50 with a reward of 10 must read 60.
        assertEquals(before + tasks().last().rewardAmount, balance.text.toString().toLong())

        // The server credits a task once.
        val vm = page.getActivityViewModel(TaskCenterViewModel::class.java)
        val results = mutableListOf<TaskRewardResult>()
        vm.rewardResultLiveData.observeForever { results += it }
        // t_login was already claimed above, so this second claim must come back unsuccessful.
        vm.loadRewardData("t_login", 1)
        StandInServer.await { results.size == 1 }
        assertFalse(results[0].isSuccess)
    }
}
