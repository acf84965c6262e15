/*
 * Shows the recently played games in historyList, each as a row with a square cover and a title.
 * updateData replaces the whole list, while updateHistory moves or inserts one game at the front,
 * capped at MAX_HISTORY_SIZE. Clicks go to onItemClickListener, and impressions and clicks are
 * reported with the card tag. The owner must set recyclerView for playOrPauseGifAnim and scrolling
 * to work; covers animate while their rows are attached.
 */
package com.fenririx.play.home

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.miui.AppContextHolder
import app.image.AnimationControl
import app.image.ImageLoader
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.helper.DeviceInfo
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.ItemHistoryBinding

class HomeHistoryAdapter(
  val historyList: MutableList<GameItem>,
  private val tag: String
) : RecyclerView.Adapter<HomeHistoryAdapter.HomeHistoryViewHolder>() {

  var onItemClickListener: ((GameItem) -> Unit)? = null
  var recyclerView: RecyclerView? = null

  /**
   * Cover size and end spacing are converted from dp once per adapter and shared by all holders.
   */
  private val itemSize =
    DeviceInfo.dpToPx(80f, AppContextHolder.appContext)
  private val offset =
    DeviceInfo.dpToPx(16f, AppContextHolder.appContext)

  /**
   * Starts or stops animation on each visible child that has an i2 view; does nothing until
   * recyclerView is set.
   */
  fun playOrPauseGifAnim(play: Boolean) {
    recyclerView?.let {
      val childCount = it.childCount
      for (i in 0 until childCount) {
        val childAt = it.getChildAt(i) ?: continue
        val imageView = childAt.findViewById<ImageView?>(R.id.i2)
        if (imageView != null) {
          AnimationControl.setAnimationRunning(imageView, play)
        }
      }
    }
  }

  /**
   * Null or empty input is ignored, so the list can't be cleared this way; otherwise it is
   * replaced and fully redrawn.
   */
  fun updateData(list: List<GameItem>?) {
    if (list.isNullOrEmpty()) return
    historyList.clear()
    historyList.addAll(list)
    notifyDataSetChanged()
  }

  /**
   * Matches by gameId, and the incoming item replaces the stored one. When the list holds 10 and a
   * new game arrives, the last entry is dropped, the new one goes first and rows 0 to 9 are
   * redrawn.
   */
  fun updateHistory(historyItem: GameItem) {
    val count = historyList.size
    var pos = -1
    for (i in 0 until count) {
      if (TextUtils.equals(historyItem.gameId, historyList[i].gameId)) {
        pos = i
        break
      }
    }
    if (pos == 0) return // 无需更新
    if (pos > 0) { // 已在列表中，移动到首位
      historyList.removeAt(pos)
      historyList.add(0, historyItem)
      // Every row from 0 to the old position shifts and the size is unchanged, so a range change
      // over the old count is sent instead of a move.
      notifyItemRangeChanged(0, count)
    } else { // 不在列表中，如果列表未满直接插入首位
      if (count < MAX_HISTORY_SIZE) {
        historyList.add(0, historyItem)
        notifyItemInserted(0)
      } else { // 列表已满，移除尾部，插入首位
        historyList.removeAt(historyList.lastIndex)
        historyList.add(0, historyItem)
        notifyItemRangeChanged(0, count)
      }
    }
    recyclerView?.smoothScrollToPosition(0)
  }

  override fun onBindViewHolder(holder: HomeHistoryViewHolder, position: Int) {
    holder.bindView(historyList[position])
  }

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): HomeHistoryViewHolder {
    val itemBinding = ItemHistoryBinding.inflate(
      LayoutInflater.from(parent.context), parent, false
    )
    return HomeHistoryViewHolder(itemBinding)
  }

  override fun onViewAttachedToWindow(holder: HomeHistoryViewHolder) {
    holder.playOrPauseGifAnim(true)
  }

  override fun onViewDetachedFromWindow(holder: HomeHistoryViewHolder) {
    holder.playOrPauseGifAnim(false)
  }

  override fun getItemCount(): Int = historyList.size

  inner class HomeHistoryViewHolder(private val binding: ItemHistoryBinding) :
    RecyclerView.ViewHolder(binding.root), View.OnClickListener {

    private var gameItem: GameItem? = null

    /**
     * Pads the left in RTL layouts and the right otherwise, so the spacing falls after each cover
     * in reading order.
     */
    init {
      itemView.setOnClickListener(this)
      val layoutParams = binding.ivCover.layoutParams
      if (layoutParams != null) {
        layoutParams.width = itemSize
        layoutParams.height = itemSize
      }
      if (DeviceInfo.isRtl()) {
        itemView.setPadding(offset, 0, 0, 0)
      } else {
        itemView.setPadding(0, 0, offset, 0)
      }
    }

    fun bindView(gameItem: GameItem) {
      this.gameItem = gameItem
      binding.root.contentDescription = gameItem.name
      // Stores the adapter position on the item so both reports carry it.
      gameItem.position = absoluteAdapterPosition
      ImageLoader.loadWithPlaceholder(
        gameItem.icon, binding.ivCover, R.drawable.b0
      )
      binding.tvTitle.text = gameItem.name
      reportShowGame(gameItem)
    }

    /**
     * The listener runs before source is set to history_game, so it still sees the item's earlier
     * source.
     */
    override fun onClick(v: View?) {
      this.gameItem?.let { gameItem ->
        onItemClickListener?.invoke(gameItem)
        gameItem.source = "history_game"
        reportClickGame(gameItem)
      }
    }

    fun playOrPauseGifAnim(play: Boolean) {
      AnimationControl.setAnimationRunning(binding.ivCover, play)
    }

    private fun reportClickGame(gameItem: GameItem) {
      val params: MutableMap<String, Any?> = LinkedHashMap()
      params["position"] = gameItem.position.toString()
      params["game_id"] = gameItem.gameId ?: ""
      params["game_name"] = gameItem.name
      params["source"] = gameItem.source ?: ""
      params["card"] = tag
      params["type"] = gameItem.gameType ?: ""
      params["tab"] = "home"
      params["module"] = gameItem.module.toString()
      FirebaseReportHelper.reportWithParams("click_game_page", params)
    }

    private fun reportShowGame(gameItem: GameItem) {
      // isReported lives on the item, so rebinding the same item does not repeat the impression.
      if (gameItem.isReported) {
        return
      }
      val params: MutableMap<String, Any?> = LinkedHashMap()
      params["position"] = gameItem.position.toString()
      params["game_id"] = gameItem.gameId ?: ""
      params["game_name"] = gameItem.name
      params["source"] = gameItem.source ?: ""
      params["card"] = tag
      params["type"] = gameItem.gameType ?: ""
      params["tab"] = "home"
      params["module"] = gameItem.module.toString()
      FirebaseReportHelper.reportWithParams("imp_game_page", params)
      gameItem.isReported = true
    }
  }

  private companion object {
    const val MAX_HISTORY_SIZE = 10
  }
}
