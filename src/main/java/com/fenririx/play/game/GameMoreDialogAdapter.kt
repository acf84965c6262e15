/*
 * Shows a list of games as title-and-icon cells in a RecyclerView, styled for portrait or
 * landscape. Binding a cell stores its GameItem, loads the icon and reports an impression event. A
 * tap reads the stored item, passes it to the listener and reports a click event, but only when
 * ActionGuard allows the click and the item's url is non-empty.
 */
package com.fenririx.play.game

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageLoader
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.helper.ActionGuard
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.home.GameItem
import com.xiaomi.glgm.R

class GameMoreDialogAdapter(private val context: Context, private val mData: List<GameItem>, private val isPortrait: Boolean) :
        RecyclerView.Adapter<GameMoreDialogAdapter.ViewHolder>() {
    /**
     * Resolved on the first bind rather than at construction, using a different dimension resource
     * for each orientation.
     */
    private val iconRadius: Int by lazy {
        if (isPortrait) context.resources.getDimensionPixelSize(R.dimen.d)
        else context.resources.getDimensionPixelSize(R.dimen.m)
    }
    /**
     * When no listener is set, a valid tap still reports the click event.
     */
    private var mOnGameClickListener: OnGameClickListener? = null

    override fun getItemCount(): Int {
        return mData.size
    }

    fun setOnGameClickListener(listener: OnGameClickListener?) {
        mOnGameClickListener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = mData[position]
        holder.bindView(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.q, parent, false)
        return ViewHolder(view)
    }

    fun interface OnGameClickListener {
        fun onGameClick(gameItem: GameItem)
    }

    /**
     * Inner class, so it reads the adapter's isPortrait, context, iconRadius and listener
     * directly.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
            View.OnClickListener {
        private val title: TextView = itemView.findViewById<TextView>(R.id.G5)!!
        private val icon: ImageView = itemView.findViewById<ImageView>(R.id.i2)!!
        /**
         * Null until the first bind; a tap before then does nothing.
         */
        private var gameItem: GameItem? = null

        /**
         * Runs once per holder, so the orientation styling is fixed when the holder is created:
         * portrait gets 1 line, 12sp and an 8dp top margin, landscape gets 2 lines, 9sp and 4dp.
         */
        init {
            itemView.setOnClickListener(this)
            val titleTextSizeSp: Float
            if (isPortrait) {
                titleTextSizeSp = 12f
            } else {
                titleTextSizeSp = 9f
            }

            title.setLines(if (isPortrait) 1 else 2)
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSizeSp)

            // If the title's layout params are not margin params, the margin step is skipped.
            val layoutParams = title.layoutParams as? ViewGroup.MarginLayoutParams
            layoutParams?.apply {
                topMargin = DeviceInfo.dpToPxFloat(if (isPortrait) 8f else 4f, context).toInt()
            }

        }

        /**
         * Null optional fields are sent as empty strings, so every key is always present.
         */
        private fun report(eventName: String, data: GameItem) {
            val params = mapOf(
                "position" to data.position.toString(),
                "game_id" to (data.gameId ?: ""),
                "game_name" to data.name,
                "source" to (data.source ?: ""),
                "card" to (data.card ?: ""),
                "type" to (data.type ?: "")
            )
            FirebaseReportHelper.reportWithParams(eventName, params)
        }

        /**
         * Reports on every rebind, so a game scrolled back into view is counted again.
         */
        fun bindView(gameItem: GameItem) {
            this.gameItem = gameItem
            title.text = gameItem.name
            ImageLoader.loadWithError(gameItem.iconUrl, icon, iconRadius)

            // 上报event_id
            report("imp_game_page", gameItem)
        }

        override fun onClick(v: View?) {
            if (ActionGuard.isClickAllowed()) {
                gameItem?.let {
                    if (!TextUtils.isEmpty(it.url)) {
                        mOnGameClickListener?.onGameClick(it)
                        // 上报event_id
                        report("click_game_page", it)
                    }
                }
            }
        }
    }
}
