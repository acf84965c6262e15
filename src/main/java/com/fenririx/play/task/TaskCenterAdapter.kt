/*
 * Binds task center rows to a multi-type list: title rows show their text, and task rows get texts
 * plus a background and button style picked by status. Taps on a task row's button view are passed
 * to onTaskClickListener after a 200 ms debounce shared by the whole adapter. The first bind of
 * each task item sends one show event, and the item's hasReport flag stops rebinds from sending it
 * again. eventFrom is read when that event is built, so it must be set before rows bind.
 */
package com.fenririx.play.task

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import app.miui.AppContextHolder
import com.fenririx.adapter.BaseMultiItemQuickAdapter
import com.fenririx.adapter.BaseQuickAdapter
import com.fenririx.adapter.BaseQuickViewHolder
import com.fenririx.play.LaunchState
import com.fenririx.play.firebase.FirebaseReportHelper
import com.xiaomi.glgm.R
import java.util.LinkedHashMap
import kotlin.math.abs

class TaskCenterAdapter(context: Context) :
    BaseMultiItemQuickAdapter<TaskCenterBaseItem, BaseQuickViewHolder>(context, null),
    BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Time of the last accepted child click. One value serves all rows, so a tap on any row blocks
     * taps on every row for 200 ms.
     */
    private var lastClickTime = 0L
    var onTaskClickListener: OnTaskClickListener? = null
    var eventFrom: String? = null

    interface OnTaskClickListener {
        fun onTaskClick(item: TaskCenterListItem)
    }

    data class TaskStyleConfig(
        val backgroundRes: Int,
        val btnBackgroundRes: Int,
        val btnTextColor: Int
    )

    /**
     * Default and title types share layout d0. Registering the adapter as its own child click
     * listener routes button taps to onItemChildClick.
     */
    init {
        addItemType(TaskCenterBaseItem.ITEM_TYPE_DEFAULT, R.layout.d0)
        addItemType(TaskCenterBaseItem.ITEM_TYPE_TITLE, R.layout.d0)
        addItemType(TaskCenterBaseItem.ITEM_TYPE_TASK, R.layout.c0)
        setOnItemChildClickListener(this)
    }

    /**
     * abs also treats a clock that moved backwards as inside the window. For example, a second tap
     * 150 ms after the first is dropped and does not reset the timer.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // 防止快速重复点击
        if (abs(System.currentTimeMillis() - lastClickTime) < 200L) {
            return
        }
        // Updated before the row type and view are checked, so a tap on a non-task row or another
        // view still starts the window.
        lastClickTime = System.currentTimeMillis()
        // The view type is looked up by adapter position, which counts header rows, while getItem
        // takes the bare data position.
        if (getItemViewType(getHeaderLayoutCount() + position) == TaskCenterBaseItem.ITEM_TYPE_TASK) {
            if (view?.id == R.id.y1) {
                val item = getItem(position) as? TaskCenterListItem ?: return
                onTaskClickListener?.onTaskClick(item)
            }
        }
    }

    /**
     * Rows whose item class does not match their view type stay unbound, and the default type
     * binds nothing.
     */
    override fun convert(helper: BaseQuickViewHolder, item: TaskCenterBaseItem) {
        when (helper.itemViewType) {
            TaskCenterBaseItem.ITEM_TYPE_TITLE -> {
                if (item is TaskCenterTitleItem) {
                    helper.setText(R.id.a8, item.title)
                }
            }
            TaskCenterBaseItem.ITEM_TYPE_TASK -> {
                if (item is TaskCenterListItem) {
                    showTaskView(helper, item)
                }
            }
        }
    }

    /**
     * Colors are resolved through the application context on every call, so each bind builds a new
     * config.
     */
    private fun getTaskStyleConfig(status: TaskStatus): TaskStyleConfig {
        return when (status) {
            TaskStatus.TO_COMPLETE -> TaskStyleConfig(
                backgroundRes = R.drawable.F,
                btnBackgroundRes = R.drawable.D,
                btnTextColor = ContextCompat.getColor(AppContextHolder.context, R.color.K)
            )
            TaskStatus.TO_CLAIM -> TaskStyleConfig(
                backgroundRes = R.drawable.G,
                btnBackgroundRes = R.drawable.E,
                btnTextColor = ContextCompat.getColor(AppContextHolder.context, R.color.L)
            )
            TaskStatus.CLAIMED -> TaskStyleConfig(
                backgroundRes = R.drawable.F,
                btnBackgroundRes = R.drawable.C,
                btnTextColor = ContextCompat.getColor(AppContextHolder.context, R.color.K)
            )
        }
    }

    private fun showTaskView(holder: BaseQuickViewHolder, item: TaskCenterListItem) {
        val config = getTaskStyleConfig(item.itemTaskStatus)
        holder.setText(R.id.B1, item.itemTaskName)
        holder.setText(R.id.A1, item.itemTaskDesc)
        holder.setText(R.id.y1, item.itemTaskBtnStr)
        holder.setBackgroundRes(R.id.x1, config.backgroundRes)
        holder.setBackgroundRes(R.id.y1, config.btnBackgroundRes)
        holder.setTextColor(R.id.y1, config.btnTextColor)
        // Registers y1 for child clicks so taps on it reach onItemChildClick.
        holder.addOnClickListener(R.id.y1)

        reportTaskShow(item)
    }

    private fun reportTaskShow(item: TaskCenterListItem) {
        if (item.hasReport) {
            return
        }
        val typeStr = when (item.itemTaskStatus) {
            TaskStatus.TO_COMPLETE -> "claim_task"
            TaskStatus.TO_CLAIM -> "complete_task"
            TaskStatus.CLAIMED -> "finished_task"
        }

        FirebaseReportHelper.reportWithParams("game_task_show", LinkedHashMap<String, Any>().apply {
            put("type", typeStr)
            put("task_id", item.taskId)
            // Sends "true" only when LaunchState.index equals 1.
            put("is_login", if (LaunchState.index == 1) "true" else "false")
            // Falls back to "multi_player" when eventFrom is null.
            put("event_from", eventFrom ?: "multi_player")
        })

        // The flag is stored on the item, so a new item instance from refreshed data reports
        // again.
        item.hasReport = true
    }
}
