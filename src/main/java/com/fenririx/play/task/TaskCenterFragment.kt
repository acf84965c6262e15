/*
 * Shows the task list and the user's coin balance, and acts on each tapped task according to its
 * status. Unfinished tasks open a deep link or run an action for their type: notification
 * settings, a shortcut, a widget or login. Claimable tasks request their reward. The LiveData
 * observers registered in initView receive the results and refill the adapter, show a reward
 * dialog or an error toast, or push new coins into ShareViewModel. Three fields carry state
 * between calls: needRefreshAfterSchemeJump (set before a deep link, consumed in onResume),
 * pendingNotificationTask (set before the settings page opens, consumed when the result returns)
 * and delayedCheckJob (a single one-second recheck). Task taps are reported as game_task_click
 * with before and after status strings.
 */
package com.fenririx.play.task

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.graphics.Insets
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.fenririx.Logger
import com.fenririx.play.IntentRouter
import com.fenririx.play.LaunchState
import com.fenririx.play.MainActivity
import com.fenririx.play.ShareViewModel
import com.fenririx.play.appwidget.AppWidgetUtil
import com.fenririx.play.binding.popNavBackStack
import com.fenririx.play.firebase.FcmNotificationHelper
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.game.NoNetworkView
import com.fenririx.play.game.shortcut.ShortcutData
import com.fenririx.play.game.shortcut.ShortcutUtils
import com.fenririx.play.helper.ActivityStateHelper
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.helper.SystemBarHelper
import com.fenririx.play.interactive.MultiPlayerFragment
import com.fenririx.play.profile.BaseLoginFragment
import com.fenririx.play.profile.UserInfo
import com.fenririx.play.task.action.TaskActionManager
import com.fenririx.play.task.action.TaskActionType
import com.fenririx.play.ui.base.EdgeInsetsAware
import com.fenririx.play.ui.dialog.LoadingDialog
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.FragmentTaskBinding
import app.miui.AppContextHolder
import app.toast.SafeToast as ToastUtil
import kotlinx.coroutines.launch

class TaskCenterFragment : BaseLoginFragment<FragmentTaskBinding>(R.layout.fragment_task), EdgeInsetsAware {

    private lateinit var taskCenterViewModel: TaskCenterViewModel
    private lateinit var shareViewModel: ShareViewModel

    private var mLoadingDialog: LoadingDialog? = null
    /**
     * handleSchemeTask sets this when the fragment stays alive after a scheme click. onResume
     * clears it and reloads once, so the list is fresh when the user comes back from the linked
     * screen.
     */
    private var needRefreshAfterSchemeJump = false // 标志位：跳转scheme后需要刷新页面

    // 通知设置页面的 Activity Result 回调
    private lateinit var notificationSettingsLauncher: ActivityResultLauncher<Intent>
    /**
     * Holds the task that opened the notification settings page. updateNotificationTask credits
     * this task and then nulls the field. If the field is null when settings return, a generic
     * action is recorded and the list is reloaded instead.
     */
    private var pendingNotificationTask: TaskCenterListItem? = null
    /**
     * Holds at most one pending notification recheck. It is cancelled before a new one starts and
     * again in onDestroy.
     */
    private var delayedCheckJob: kotlinx.coroutines.Job? = null

    // 接收从 arguments 传递的 event_from 参数
    var eventFrom: String? = null

    /**
     * Only the bottom padding is replaced by the inset. Because initView turns off clipToPadding,
     * items still draw inside that padding while the last one can scroll clear of it.
     */
    override fun applyVisualInsetsAdaptation(insets: Insets) {
        binding.rvTask.setPadding(
            binding.rvTask.paddingLeft,
            binding.rvTask.paddingTop,
            binding.rvTask.paddingRight,
            insets.bottom
        )
    }

    override fun applyVisualNavigationBarColor(): Int? {
        return ContextCompat.getColor(requireContext(), R.color.secondary_background)
    }

    // 使用 lazy 延迟初始化，确保 requireContext() 可用
    private val taskCenterAdapter: TaskCenterAdapter by lazy {
        TaskCenterAdapter(requireContext())
    }

    /**
     * Serves as the adapter's empty view. Its retry callback calls loadData directly and skips the
     * clearing step in refreshData.
     */
    private val adapterEmptyView: NoNetworkView by lazy {
        NoNetworkView(requireContext()) {
            taskCenterViewModel.loadData()
        }
    }

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentTaskBinding =
        FragmentTaskBinding::inflate

    override fun initView() {
        // The two view models come from different scope helpers. The coin balance lives in
        // ShareViewModel, so other observers of userInfoLiveData see it too.
        shareViewModel = getApplicationScopeViewModel(ShareViewModel::class.java)
        taskCenterViewModel = getActivityViewModel(TaskCenterViewModel::class.java)

        // 初始化 Activity Result Launcher
        notificationSettingsLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            // 当从系统设置页面返回时触发
            checkAndUpdateNotificationStatus()
        }

        // Shows the cached balance at once. The observer below then keeps the header in sync and
        // ignores null values.
        shareViewModel.userInfoLiveData.value?.let { updateView(it) }
        shareViewModel.userInfoLiveData.observe(viewLifecycleOwner) {
            it?.apply {
                updateView(it)
            }
        }

        // 观察任务列表数据
        taskCenterViewModel.taskItemsLiveData.observe(viewLifecycleOwner) { items ->
            adapterEmptyView.setLoading(false)
            // The loading state ends on every delivery. The adapter is replaced only when the list
            // is non-empty and isFirstItemComplete is false; otherwise the current adapter content
            // stays as it is.
            if (!items.isFirstItemComplete() && items.isNotEmpty()) {
                // 刷新整个列表
                taskCenterAdapter.setNewData(items)
            }
            taskCenterViewModel.taskItemsLiveData.clear()
        }

        // 观察任务奖励领取结果
        taskCenterViewModel.rewardResultLiveData.observe(viewLifecycleOwner) { result ->
            showLoading(false)
            // Both outcomes first dismiss the dialog that claimRewardTask opened. On success
            // nothing is reported when responseTask is null.
            if (result.isSuccess) {
                TaskCompleteRewardDialog(requireContext(), result.rewardAmount).show()
                
                // 奖励领取成功后，根据响应的任务状态确定上报的status后缀
                // 响应中可能没有任务，需要判空
                result.responseTask?.let { responseTask ->
                    // 判断是 finished_task 还是 claim_task
                    // 如果当前进度 >= 目标进度，说明任务已完成，上报 finished_task
                    // 否则上报 claim_task
                    val isFinished = responseTask.currentProgress >= responseTask.targetProgress
                    // Example: currentProgress 3 with targetProgress 3 gives "finished_task",
                    // while 2 of 3 gives "claim_task".
                    val statusAfter = if (isFinished) "finished_task" else "claim_task"
                    reportTaskClick(result.taskId, "complete_task", statusAfter)
                }
            } else {
                // 如果失败，显示错误
                if (!TextUtils.isEmpty(result.errorToastStr)) {
                    // A failure with an empty errorToastStr produces neither a toast nor a report.
                    ToastUtil.makeText(AppContextHolder.getContext(), result.errorToastStr, Toast.LENGTH_SHORT)
                        .show()
                    // 奖励领取失败时，status_after保持为complete_task
                    reportTaskClick(result.taskId, "complete_task", "complete_task", false)
                }
            }
        }

        // 观察游戏币更新
        taskCenterViewModel.coinsLiveData.observe(viewLifecycleOwner) { coins ->
            shareViewModel.userInfoLiveData.value?.let { userInfo ->
                userInfo.coins = coins
                // The shared UserInfo is changed in place. The header is refreshed at once, and
                // the same object is posted so every userInfoLiveData observer is notified,
                // including this fragment's own.
                updateView(userInfo)
                shareViewModel.userInfoLiveData.postValue(userInfo)
            }
        }

        // 设置状态栏边距
        binding.ivBack.layoutParams.let {
            // Pushes the back button below the status bar. Nothing changes if the layout params
            // carry no margins.
            if (it is ViewGroup.MarginLayoutParams) {
                it.topMargin =
                    SystemBarHelper.INSTANCE.getStatusBarHeight(requireActivity())
            }
        }

        // 设置RecyclerView
        binding.rvTask.apply {
            setClipChildren(false)
            setClipToPadding(false)
            // With no item animator, the list swaps made by setNewData show instantly with no
            // change animations.
            itemAnimator = null

            addItemDecoration(object : RecyclerView.ItemDecoration() {
                // Computed once, when the decoration is created. Every item, including the last,
                // gets 12dp as bottom spacing.
                val offset = DeviceInfo.dpToPx(12f, requireContext())

                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    outRect.bottom = offset
                }
            })
        }

        // 设置Adapter
        taskCenterAdapter.apply {
            bindToRecyclerView(binding.rvTask)
            disableLoadMoreIfNotFullPage()

            // A transparent background lets the page background show behind the empty or loading
            // view.
            emptyView = adapterEmptyView.rootView.apply {
                setBackgroundColor(Color.TRANSPARENT)
            }

            // 设置任务点击监听
            onTaskClickListener = TaskClickHandler()
        }

        // 设置返回按钮
        binding.ivBack.setOnClickListener {
            popNavBackStack(this@TaskCenterFragment)
        }

        // 加载数据
        refreshData()
    }

    /**
     * A changed account can change task states, so the list is reloaded.
     */
    override fun onMiIdUpdate(miId: String?) {
        // 用户ID更新时，重新加载数据
        refreshData()
    }

    override fun onResume() {
        super.onResume()
        
        // 检查scheme跳转标志，如果需要刷新数据
        if (needRefreshAfterSchemeJump) {
            needRefreshAfterSchemeJump = false
            refreshData()
        }
    }

    /**
     * 刷新数据
     */
    private fun refreshData() {
        // If the adapter already holds items, they are dropped and the empty view switches to
        // loading, so stale tasks are not shown while loadData runs. With an empty adapter, only
        // loadData is called.
        val dataList = taskCenterAdapter.data
        val needClear = dataList.isNotEmpty()
        if (needClear) {
            adapterEmptyView.setLoading(true)
            taskCenterAdapter.setNewData(null)
        }
        taskCenterViewModel.loadData()
    }

    private fun updateView(info: UserInfo) {
        binding.tvGemBalance.text = info.formatCoins()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Reads event_from from the arguments and copies it into the adapter. reportTaskClick
        // falls back to "multi_player" when it is absent.
        super.onViewCreated(view, savedInstanceState)
        // 读取从 arguments 传递的 event_from 参数
        eventFrom = arguments?.getString("event_from")
        // 传递给所有Adapter中的Item
        taskCenterAdapter.eventFrom = eventFrom
    }

    /**
     * 任务点击处理
     */
    private inner class TaskClickHandler : TaskCenterAdapter.OnTaskClickListener {
        override fun onTaskClick(task: TaskCenterListItem) {
            // TO_COMPLETE performs the task, TO_CLAIM requests the reward, and CLAIMED taps are
            // ignored.
            when (task.itemTaskStatus) {
                TaskStatus.TO_COMPLETE -> completeTask(task)
                TaskStatus.TO_CLAIM -> claimRewardTask(task)
                TaskStatus.CLAIMED -> {}
            }
        }

        /**
         * 领取奖励任务
         */
        private fun claimRewardTask(task: TaskCenterListItem) {
            // The reward is requested only when LaunchState.index is 1, the same test that
            // reportTaskClick uses for is_login "true". Otherwise a toast is shown, login is
            // offered while the activity is alive, and a failed result is reported.
            if (LaunchState.index == 1) {
                showLoading(true)
                taskCenterViewModel.loadRewardData(task.taskId, task.taskTypeCode)
            } else {
                ToastUtil.makeText(
                    AppContextHolder.getContext(),
                    AppContextHolder.getContext().resources.getString(R.string.no_network_tips), Toast.LENGTH_SHORT
                ).show()
                if (!ActivityStateHelper.isFinishingOrDestroyed(requireActivity())) {
                    doLogin("interactive_task", task.taskId)
                }
                // 登录提示时status_after保持为complete_task
                reportTaskClick(task.taskId, "complete_task", "complete_task", false)
            }
        }

        /**
         * 完成任务
         */
        private fun completeTask(task: TaskCenterListItem) {
            // A non-null scheme takes priority over the type code, so a typed task that carries a
            // scheme only opens its link. The returned string becomes status_after, while
            // status_before is fixed at "claim_task".
            val statusAfter = task.itemTaskScheme?.let {
                handleSchemeTask(task)
            } ?: dispatchTaskByType(task)

            // completeTask → report statusAfter
            reportTaskClick(task.taskId, "claim_task", statusAfter)
        }

        /**
         * 处理 Scheme 任务
         */
        private fun handleSchemeTask(task: TaskCenterListItem): String {
            task.itemTaskScheme?.let { url ->
                val scheme = url
                // Either the fragment stays and refreshes on resume, or it is popped before the
                // link opens. The result is "claim_task" in both cases.
                if (task.shouldAliveAfterSchemeClick) {
                    // 标记跳转后需要刷新，并跳转
                    needRefreshAfterSchemeJump = true
                } else {
                    popNavBackStack(this@TaskCenterFragment)
                }
                openDeepLink(requireActivity(), scheme)
            }
            return "claim_task"
        }

        /**
         * 按类型分发任务
         */
        private fun dispatchTaskByType(task: TaskCenterListItem): String {
            // Widget and shortcut tasks record their action immediately and report
            // "complete_task". Notification and login tasks report "claim_task", whose outcome
            // arrives later. Unlisted or unknown codes do nothing and also report "claim_task".
            return when (TaskTypeCode.fromTypeCode(task.taskTypeCode)) {
                TaskTypeCode.TASK_TYPE_ENABLE_NOTIFICATION -> requestNotificationPermission(task)
                TaskTypeCode.TASK_TYPE_ADD_TASK_CENTER_SHORTCUT -> addTaskCenterShortcut(task)
                TaskTypeCode.TASK_TYPE_ADD_RECOMMEND_GAME_WIDGET -> addRecommendWidgetTask(task)
                TaskTypeCode.TASK_TYPE_ADD_SEARCH_GAME_WIDGET -> addSearchWidgetTask(task)
                TaskTypeCode.TASK_TYPE_LOGIN -> loginForInteractiveTask(task)
                else -> "claim_task"
            }
        }

        /**
         * 登录任务
         */
        private fun loginForInteractiveTask(task: TaskCenterListItem): String {
            if (!ActivityStateHelper.isFinishingOrDestroyed(requireActivity())) {
                doLogin("interactive_task", task.taskId)
            }
            return "claim_task"
        }

        /**
         * 添加搜索小组件任务
         */
        private fun addSearchWidgetTask(task: TaskCenterListItem): String {
            AppWidgetUtil.requestPinWidget(AppWidgetUtil.WidgetType.SEARCH)
            // The action is recorded as soon as requestPinWidget returns; no placement result is
            // checked.
            taskCenterViewModel.recordActionAndRefresh(task, TaskActionType.ADD_SEARCH_GAME_WIDGET)
            return "complete_task"
        }

        /**
         * 添加推荐小组件任务
         */
        private fun addRecommendWidgetTask(task: TaskCenterListItem): String {
            AppWidgetUtil.requestPinWidget(AppWidgetUtil.WidgetType.RECOMMEND)
            taskCenterViewModel.recordActionAndRefresh(task, TaskActionType.ADD_RECOMMEND_GAME_WIDGET)
            return "complete_task"
        }

        /**
         * 添加任务中心快捷方式
         */
        private fun addTaskCenterShortcut(task: TaskCenterListItem): String {
            val shortTitle = AppContextHolder.getContext().getString(R.string.task_center_shortcut_title)
            val iconBitmap = BitmapFactory.decodeResource(
                AppContextHolder.getContext().resources,
                R.drawable.ic_task_center
            )
            // gameUid and gameType are also passed to requestShortcut as the game_id and game_type
            // parameters.
            val shortcutData = ShortcutData(
                gameUid = "shortcut_task_center",
                title = shortTitle,
                gameType = "TASK",
                imageBitmap = iconBitmap
            )
            ShortcutUtils.requestShortcut(shortcutData, mutableMapOf("game_id" to shortcutData.gameUid, "game_type" to shortcutData.gameType))
            taskCenterViewModel.recordActionAndRefresh(task, TaskActionType.TASK_CENTER_SHORTCUT)
            return "complete_task"
        }

        /**
         * 请求通知权限
         */
        private fun requestNotificationPermission(task: TaskCenterListItem): String {
            // Stored before launch so the result callback in initView can credit this task.
            pendingNotificationTask = task
            openNotificationSettings()
            return "claim_task"
        }

        /**
         * 打开深度链接
         */
        private fun openDeepLink(activity: Context, url: String) {
            try {
                // pendingComeFrom is set before any start attempt. If tryStartActivity returns
                // false, the same URI is sent to MainActivity in this package with
                // FLAG_ACTIVITY_NEW_TASK. Any exception is logged and not rethrown.
                MultiPlayerFragment.pendingComeFrom = "game_task"
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                val canHandle = IntentRouter.tryStartActivity(activity, intent)
                if (!canHandle) {
                    val fallback = Intent(activity, MainActivity::class.java)
                    fallback.setPackage(activity.packageName)
                    fallback.data = uri
                    fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.startActivity(fallback)
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }

        /**
         * 打开通知设置
         */
        private fun openNotificationSettings() {
            try {
                // API 26 and later offer a per-app notification page keyed by EXTRA_APP_PACKAGE.
                // Older versions open the app details page through a "package:" URI instead.
                val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // 打开应用通知设置页面
                    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                        putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
                    }
                } else {
                    // 打开应用详情设置页面
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        data = Uri.parse("package:${requireContext().packageName}")
                    }
                }
                // 检查是否有对应的 Intent 可以处理
                if (intent.resolveActivity(requireContext().packageManager) != null) {
                    notificationSettingsLauncher.launch(intent)
                } else {
                    Logger.debug("TaskCenterFragment", "Cannot resolve notification settings activity")
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    /**
     * 检查并更新通知状态
     * 
     * 当从系统设置页面返回时：
     * 1. 立即检测：返回时立即检查，如果已开启则提交任务（完成 → 领取）
     * 2. 延迟检测：如果未开启，延迟 1 秒后再次检测
     */
    private fun checkAndUpdateNotificationStatus(isDelayedCheck: Boolean = false) {
        try {
            // The launcher result calls this with isDelayedCheck false. If notifications are off,
            // one recheck runs after 1000 ms with isDelayedCheck true, and that call schedules
            // nothing further, so each return from settings causes at most two checks. Exceptions
            // are only logged.
            val isEnabled = FcmNotificationHelper.getInstance().hasNotificationPermission()
            
            if (isEnabled) {
                // 通知已开启：立即提交任务（更新状态）
                Logger.debug("NotificationHelper", if (isDelayedCheck) "Notification is enabled after delay" else "Notification is enabled")
                updateNotificationTask()
            } else {
                if (isDelayedCheck) {
                    // 延迟检测后仍未开启：保持禁用状态
                    Logger.debug("NotificationHelper", "Notification is still not enabled after delay")
                } else {
                    // 首次检测未开启：延迟 1 秒后再次检测
                    Logger.debug("NotificationHelper", "Notification is not enabled")
                    delayedCheckJob?.cancel()
                    // Runs in the view lifecycle scope, so the job ends with the view. The
                    // activity check skips the recheck when the activity is finishing or
                    // destroyed.
                    delayedCheckJob = viewLifecycleOwner.lifecycleScope.launch {
                        kotlinx.coroutines.delay(1000)
                        // 再次检测前，确保 Activity 状态稳定
                        if (!ActivityStateHelper.isFinishingOrDestroyed(activity)) {
                            checkAndUpdateNotificationStatus(isDelayedCheck = true)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger.debug("NotificationHelper", "Check notification status error: ${e.message}")
        }
    }
    
    /**
     * 更新通知任务（完成 → 领取）
     */
    private fun updateNotificationTask() {
        // The stored task is credited through the view model and cleared. Without one, the action
        // is recorded through TaskActionManager and the list is reloaded.
        pendingNotificationTask?.let { task ->
            // 如果已记录待处理的任务，立即完成并领取
            taskCenterViewModel.recordActionAndRefresh(task, TaskActionType.ENABLE_NOTIFICATION)
            pendingNotificationTask = null
        } ?: run {
            // 如果没有记录的任务（可能是页面重建后），直接记录并刷新列表
            TaskActionManager.recordTaskAction(TaskActionType.ENABLE_NOTIFICATION)
            refreshData() // 刷新列表以获取最新的任务状态
        }
    }
    
    override fun onDestroy() {
        // 清理延迟检测 job
        delayedCheckJob?.cancel()
        delayedCheckJob = null
        super.onDestroy()
    }

    /**
     * A single dialog is created on first use and reused afterwards. It is made non-cancelable so
     * the user cannot dismiss it while a claim is in flight; the reward observer closes it.
     */
    private fun showLoading(show: Boolean) {
        if (show) {
            if (mLoadingDialog == null) {
                mLoadingDialog = LoadingDialog(context)
            }
            mLoadingDialog?.setCancelable(false)
            mLoadingDialog?.show()
        } else {
            mLoadingDialog?.dismiss()
        }
    }

    /**
     * Every value is sent as a string. result defaults to true, is_login reflects
     * LaunchState.index, and event_from falls back to "multi_player".
     */
    private fun reportTaskClick(taskId: String, statusBefore: String, statusAfter: String, result:Boolean = true) {
        val params = mutableMapOf<String, String>()
        params["task_id"] = taskId
        params["status_before"] = statusBefore
        params["status_after"] = statusAfter
        params["is_login"] = if (LaunchState.index == 1) "true" else "false"
        params["result"] = if (result) "true" else "false"
        params["event_from"] = eventFrom ?: "multi_player" // 上报event_from参数
        
        FirebaseReportHelper.reportWithParams("game_task_click", params)
    }
}
