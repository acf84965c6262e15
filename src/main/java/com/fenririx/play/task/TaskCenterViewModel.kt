/*
 * Loads the task center list, claims task rewards and works out whether a red dot should show,
 * publishing each result through LiveData. Loader callbacks hand their data to coroutines on the
 * IO dispatcher; these filter tasks with TaskTypeCode.processTaskItem, sort them by status and
 * post the list with a title row first. currentTaskList holds the last filtered list and must be
 * set by a successful loadData before updateTask can produce task rows. A separate red-dot cache
 * is reused for the same login state and day, and loadRewardData clears it so the next check
 * fetches again.
 */
package com.fenririx.play.task

import android.text.format.DateUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.miui.AppContextHolder
import com.fenririx.play.LaunchState
import com.fenririx.play.task.action.TaskActionManager
import com.fenririx.play.task.action.TaskActionType
import com.fenririx.repository.livedata.UnPeekLiveData
import com.xiaomi.glgm.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import taskcenter.TaskCompleteLoader
import taskcenter.TaskListLoader

class TaskCenterViewModel : ViewModel() {
    private val taskCenterLoader = TaskListLoader()

    private val taskCenterRewardLoader = TaskCompleteLoader()

    val taskItemsLiveData = UnPeekLiveData<List<TaskCenterBaseItem>>()

    val taskRedDotStatusLiveData = UnPeekLiveData<Boolean>()

    val coinsLiveData = UnPeekLiveData<Long>()

    val rewardResultLiveData = UnPeekLiveData<TaskRewardResult>()

    /**
     * Filtered tasks in server order; sorting is applied only to the posted copy, and null means
     * updateTask returns the title row alone.
     */
    private var currentTaskList: List<TaskCenterListItem>? = null

    /**
     * Login state, taken as LaunchState.index == 1, recorded at the last network red-dot fetch and
     * compared on later checks.
     */
    private var isUserLoggedIn: Boolean = false


    /**
     * Raw, unfiltered tasks from the last red-dot fetch; filtering happens later in
     * hasTasksToClaim.
     */
    private var redDotDataList: List<TaskCenterListItem>? = null
    /**
     * Zero until the first fetch, which DateUtils.isToday rejects, so the first check always goes
     * to the network.
     */
    private var taskRedDotStatusTimeStamp: Long = 0


    /**
     * Returns a new list on every call, so each posted list begins with the title item and never
     * shares storage with an earlier one.
     */
    private fun createTaskDataList(): MutableList<TaskCenterBaseItem> {
        val resultList = mutableListOf<TaskCenterBaseItem>()
        resultList.add(
            TaskCenterTitleItem(
                AppContextHolder.context.getString(R.string.e2)
            )
        )
        return resultList
    }

    internal suspend fun processTaskResponse(data: TaskCenterData): List<TaskCenterBaseItem> {
        val resultList = createTaskDataList()
        val listItems = data.tasks
        val platformListItems = mutableListOf<TaskCenterListItem>()
        listItems.forEach {
            if(TaskTypeCode.processTaskItem(it)) {
                platformListItems.add(it)
            }
        }
        // Stored before sorting, so updateTask starts from the filtered list in server order.
        currentTaskList = platformListItems
        resultList.addAll(sortedTasks(platformListItems))
        return resultList
    }

    /**
     * Ranks TO_CLAIM as 0, TO_COMPLETE as 1 and CLAIMED as 2, so [CLAIMED, TO_CLAIM, TO_COMPLETE]
     * sorts to [TO_CLAIM, TO_COMPLETE, CLAIMED]; sortedWith is stable, so tasks with equal status
     * keep their order.
     */
    class TaskStatusComparator : Comparator<TaskCenterListItem> {

        override fun compare(o1: TaskCenterListItem, o2: TaskCenterListItem): Int {
            // The when has no else branch, so a new TaskStatus constant must be ranked here and
            // below before this compiles.
            val o1State = when(o1.itemTaskStatus) {
                TaskStatus.TO_CLAIM -> 0
                TaskStatus.TO_COMPLETE -> 1
                TaskStatus.CLAIMED -> 2
            }
            val o2State = when(o2.itemTaskStatus) {
                TaskStatus.TO_CLAIM -> 0
                TaskStatus.TO_COMPLETE -> 1
                TaskStatus.CLAIMED -> 2
            }
            return compareValues(o1State, o2State)
        }
    }

    private fun sortedTasks(originTasks: List<TaskCenterListItem>): List<TaskCenterListItem> {
        return originTasks.sortedWith(TaskStatusComparator())
    }

    fun loadData() {
        viewModelScope.launch(Dispatchers.IO) {
            // Valid actions are read first and sent with the request.
            val taskActions = TaskActionManager.getValidTaskActions(TaskTypeCode.getAllActionTypes())
            taskCenterLoader.loadTasks(taskActions) { data ->
                if (data != null) {
                    // processTaskResponse is a suspend function, so it runs in a new coroutine
                    // started from the callback.
                    viewModelScope.launch(Dispatchers.IO) {
                        val taskItems = processTaskResponse(data)
                        // 列表数据
                        taskItemsLiveData.postValue(taskItems)
                    }
                } else {
                    // A null response posts an error list and leaves currentTaskList as it was.
                    taskItemsLiveData.postValue(TaskCenterBaseItem.createErrorList())
                }
            }
        }
    }

    /**
     * 加载任务领取奖励数据
     * @param taskId String 任务的ID
     * @param typeCode Int 任务类型码
     * @return Unit 无返回值
     */
    fun loadRewardData(taskId: String, typeCode: Int) {
        // Dropping the cache makes the next loadTaskRedDotStatus call fetch fresh data after a
        // claim.
        redDotDataList = null
        taskCenterRewardLoader.startComplete(taskId) { data ->
            if (data != null) {
                coinsLiveData.postValue(data.currentCoins)
                viewModelScope.launch(Dispatchers.IO) {
                    val taskItems = updateTask(data.info)
                    taskItemsLiveData.postValue(taskItems)
                }
                handleRewardResult(taskId, data)
                // Runs whenever a response arrives, whatever its code.
                TaskTypeCode.clearLocalActions(TaskTypeCode.fromTypeCode(typeCode))
            } else {
                // Without a response the failure carries the generic message, zero reward and no
                // task.
                postRewardResult(taskId, false,
                    AppContextHolder.context.getString(
                        R.string.v2
                    )
                )
            }
        }
    }

    private fun handleRewardResult(taskId: String, data: TaskCenterCompleteData) {
        val successCode = data.code
        // Only code 200 counts as success; 4005 gets its own message and any other code the
        // generic one.
        val isSuccess = successCode == 200
        val errorMsg = when (successCode) {
            200 -> null
            4005 -> AppContextHolder.context.getString(R.string.w2)
            else -> AppContextHolder.context.getString(R.string.v2)
        }
        postRewardResult(
            taskId,
            isSuccess,
            errorMsg,
            if (isSuccess) data.info.rewardAmount else 0,
            if (isSuccess) data.info else null
        )
    }

    private fun postRewardResult(
        taskId: String,
        isSuccess: Boolean,
        errorToastStr: String? = null,
        rewardAmount: Int = 0,
        item: TaskCenterListItem? = null,
    ) {
        val result = TaskRewardResult(
            taskId = taskId,
            isSuccess = isSuccess,
            errorToastStr = errorToastStr,
            rewardAmount = rewardAmount,
            responseTask = item
        )
        rewardResultLiveData.postValue(result)
    }

    internal suspend fun updateTask(updatedItem: TaskCenterListItem): List<TaskCenterBaseItem> {
        val resultList = createTaskDataList()
        // Works on a copy of the list; with no list loaded it returns just the title row.
        val currentList = currentTaskList?.toMutableList() ?: return resultList
        // An accepted item replaces every entry with the same taskId, and a rejected one removes
        // them; an id not present leaves the list unchanged and is not added.
        if (TaskTypeCode.processTaskItem(updatedItem)) {
            currentList.replaceAll { existingItem ->
                if (existingItem.taskId == updatedItem.taskId) updatedItem else existingItem
            }
        } else {
            currentList.removeAll { existingItem -> existingItem.taskId == updatedItem.taskId }
        }
        currentTaskList = currentList
        resultList += sortedTasks(currentList)
        return resultList
    }


    // 记录操作并刷新任务状态的统一接口
    fun recordActionAndRefresh(
        task: TaskCenterListItem,
        actionType: TaskActionType
    ) {
        // The action is recorded and awaited before the list is rebuilt, so the update follows the
        // recorded action.
        viewModelScope.launch(Dispatchers.IO) {
            // 记录操作
            TaskActionManager.recordTaskActionAndWait(actionType)
            // 更新任务状态
            val updatedList = updateTask(task)
            // 通知UI刷新
            taskItemsLiveData.postValue(updatedList)
        }
    }

    /**
     * 从本地更新任务状态
     */
    fun refreshLocalData(task: TaskCenterListItem) {
        viewModelScope.launch(Dispatchers.IO) {
            val updatedList = updateTask(task)
            taskItemsLiveData.postValue(updatedList)
        }
    }


    /**
     * 加载任务中心红点状态
     * 通过TaskCenterLoader获取所有任务数据，判断是否有任何任务可以领取奖励
     */
    fun loadTaskRedDotStatus() {
        val redDotDataList = this.redDotDataList
        // Cached tasks are reused only if the login state is unchanged, the cache is not empty and
        // it was filled today.
        val hasCacheDataOfActionUnchanged = isUserLoggedIn == (LaunchState.index == 1)
                && !redDotDataList.isNullOrEmpty()
                && DateUtils.isToday(taskRedDotStatusTimeStamp)
        if (hasCacheDataOfActionUnchanged) {
            viewModelScope.launch(Dispatchers.IO) {
                // The cached raw list is filtered again here, because hasTasksToClaim applies
                // processTaskItem on each check.
                val result = hasTasksToClaim(redDotDataList)
                // 异步任务下判断hasTasksToClaim，并推送结果
                taskRedDotStatusLiveData.postValue(result)
            }
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            val taskActions = TaskActionManager.getValidTaskActions(TaskTypeCode.getAllActionTypes())
            // Login state is captured before the request, so the cache is tagged with the state it
            // was fetched under.
            isUserLoggedIn = LaunchState.index == 1
            taskCenterLoader.loadTasks(taskActions) { data ->
                viewModelScope.launch(Dispatchers.IO) {
                    // 异步任务下判断hasTasksToClaim
                    if (data == null) {
                        // A failed fetch shows no red dot and leaves the previous cache and
                        // timestamp in place.
                        taskRedDotStatusLiveData.postValue(false)
                    } else {
                        this@TaskCenterViewModel.redDotDataList = data.tasks
                        taskRedDotStatusTimeStamp = System.currentTimeMillis()
                        val result = hasTasksToClaim(data.tasks)
                        // 推送结果
                        taskRedDotStatusLiveData.postValue(result)
                    }
                }
            }
        }
    }

    /**
     * Null and empty lists give false; otherwise the result is true as soon as one task qualifies.
     */
    private suspend fun hasTasksToClaim(taskItem: List<TaskCenterListItem>?): Boolean {
        if (taskItem == null) {
            return false
        }
        if (taskItem.isEmpty()) {
            return false
        }
        // Counts only tasks that processTaskItem accepts and that are waiting to be claimed.
        return taskItem.any {
            TaskTypeCode.processTaskItem(it) && it.itemTaskStatus == TaskStatus.TO_CLAIM
        }

    }
}
