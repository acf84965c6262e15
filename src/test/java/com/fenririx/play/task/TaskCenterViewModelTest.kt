package com.fenririx.play.task

import com.fenririx.play.task.action.TaskActionManager
import com.fenririx.play.task.action.TaskActionType
import config.StandInServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TaskCenterViewModelTest {
    @get:Rule val server = StandInServer()

    @Test
    fun playsRecordedLocallyMakeATaskClaimableAndItsRewardIsCreditedOnce() {
        runBlocking { repeat(2) { TaskActionManager.recordTaskActionAndWait(TaskActionType.PLAY_MULTIPLAYER_GAME) } }
        val vm = TaskCenterViewModel()
        var tasks: List<TaskCenterListItem> = emptyList()
        val coins = mutableListOf<Long>()
        val results = mutableListOf<TaskRewardResult>()
        vm.taskItemsLiveData.observeForever { items -> tasks = items.filterIsInstance<TaskCenterListItem>() }
        vm.coinsLiveData.observeForever { coins += it }
        vm.rewardResultLiveData.observeForever { results += it }
        vm.loadData()
        StandInServer.await { tasks.isNotEmpty() }
        // Two multiplayer plays complete "Play with friends" (2 a round); it comes first.
        assertEquals("t_multi", tasks[0].taskId)
        assertEquals(listOf(TaskStatus.TO_CLAIM, TaskStatus.TO_COMPLETE, TaskStatus.TO_COMPLETE, TaskStatus.TO_COMPLETE), tasks.map { it.itemTaskStatus })

        vm.loadRewardData("t_multi", 3)
        StandInServer.await { results.size == 1 && tasks.last().taskId == "t_multi" }
        assertTrue(results[0].isSuccess)
        assertEquals(TaskStatus.CLAIMED, tasks.last().itemTaskStatus)
        val credited = coins.single()

        vm.loadRewardData("t_multi", 3)
        StandInServer.await { results.size == 2 }
        assertFalse(results[1].isSuccess)
        assertEquals(credited, coins.last())
    }
}
