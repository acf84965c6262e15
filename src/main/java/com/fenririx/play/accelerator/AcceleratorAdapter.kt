/*
 * Binds a list of game cards for the boost screen, where each card holds either an installed game
 * that can be boosted or a recommended game that opens when tapped. The adapter keeps one shared
 * boostingGame. updateDatas picks it from new data, updateView sets or clears it as each bound
 * game's speedState changes, and onClick checks it so that a tracked game blocks boosting other
 * cards. speedState sets the button look: 0 normal, 1 loading, 2 finished, and 3 posts a click
 * that starts a boost. Taps go out through AcceleratorCallback or onRecommendClick, and
 * impressions and clicks are reported to Firebase.
 */
package com.fenririx.play.accelerator

import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.miui.AppContextHolder
import app.image.ImageLoader
import com.fenririx.gameturbo.InstalledGameBean
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.helper.ActivityStateHelper
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.home.AcceleratorGameItem
import com.fenririx.play.home.GameItem
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.GameTurboItemBinding
import kotlin.random.Random

class AcceleratorAdapter :
    RecyclerView.Adapter<AcceleratorAdapter.GameTurboViewHolder>() {

    /**
     * Null until updateDatas first runs, so the list counts as empty until then.
     */
    private var datas: List<AcceleratorGameItem>? = null
    /**
     * Set by updateDatas and updateView and read in onClick, so a tap is checked against whichever
     * card last reported a non-zero state.
     */
    private var boostingGame: InstalledGameBean? = null

    /**
     * With no callback set, taps on installed games still pass the checks in onClick but start
     * nothing.
     */
    private var mCallBack: AcceleratorCallback? = null
    /**
     * Invoked for taps on recommended cards, after launchFrom is set to 3.
     */
    var onRecommendClick: ((GameItem) -> Unit)? = null

    /** 当前正在加速的游戏 */
    val currentBoostingGame: InstalledGameBean?
        get() = boostingGame

    // 防连点的时间
    private var lastClickTime: Long = 0

    /**
     * Installed fields are written first and recommended fields second, so an item carrying both
     * ends up with the gameItem's position, game_id, game_name, card and type. An item with
     * neither yields only tab=tool.
     */
    private fun getReportParams(acceleratorGameItem: AcceleratorGameItem): Map<String, String> {
        val params = mutableMapOf<String, String>()
        params["tab"] = "tool"
        val installedGame = acceleratorGameItem.installedGame
        if (installedGame != null) {
            params["position"] = installedGame.position.toString()
            params["game_id"] = installedGame.packageName.toString()
            params["game_name"] = installedGame.appName.toString()
            params["card"] = "game_installed"
            params["type"] = "installed"
        }
        val gameItem = acceleratorGameItem.gameItem
        if (gameItem != null) {
            params["position"] = gameItem.position.toString()
            params["game_id"] = gameItem.gameId ?: ""
            params["game_name"] = gameItem.gameName.toString()
            params["source"] = gameItem.source ?: ""
            params["card"] = gameItem.card ?: "tool_recommend"
            params["type"] = gameItem.type ?: "h5"
        }
        return params
    }

    private fun reportClickGame(acceleratorGameItem: AcceleratorGameItem) {
        FirebaseReportHelper.reportWithParams("click_game_page",
            getReportParams(acceleratorGameItem))
    }

    private fun reportShowGame(acceleratorGameItem: AcceleratorGameItem) {
        // hasReport lives on the item object, so each item reports one impression however often it
        // is rebound.
        if (acceleratorGameItem.hasReport) return

        FirebaseReportHelper.reportWithParams("imp_game_page",
            getReportParams(acceleratorGameItem))

        acceleratorGameItem.hasReport = true
    }

    override fun getItemCount(): Int = datas?.size ?: 0

    /** 释放正在加速游戏的动画效果 */
    fun releaseAnim(recyclerView: RecyclerView) {
        // Marks the tracked game as state 2 and, if a child view exists at its stored position,
        // redraws that card with releaseAnim true, which resets the button to its normal look.
        // Does nothing when no game is tracked.
        boostingGame?.apply {
            speedState = 2
            val itemView = recyclerView.getChildAt(position)
            if (itemView != null) {
                val holder = recyclerView.getChildViewHolder(itemView)
                if (holder is GameTurboViewHolder) {
                    holder.updateView(this, true)
                }
            }
        }
    }

    fun setAdapterCallBack(callback: AcceleratorCallback?) =
        this.apply { mCallBack = callback }

    fun updateDatas(newDatas: List<AcceleratorGameItem>?) {
        // Fills boostingGame only when none is tracked, so a tracked game stays tracked across new
        // lists. Otherwise the first installed game with a non-zero speedState is chosen.
        if (boostingGame == null) {
            // 当前处于加速中的游戏
            boostingGame = newDatas?.find { data ->
                data.installedGame?.run {
                    speedState != 0
                } ?: false
            }?.installedGame
        }
        this.datas = newDatas
        // Rebinds every card, which also refreshes each game's stored position and reports
        // impressions for items not yet reported.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameTurboViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = GameTurboItemBinding.inflate(inflater, parent, false)
        return GameTurboViewHolder(binding)
    }

    override fun onBindViewHolder(holder: GameTurboViewHolder, position: Int) {
        holder.bindView(datas?.get(position))
    }

    override fun onBindViewHolder(
        holder: GameTurboViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Only the first payload is checked. An InstalledGameBean payload refreshes the button
        // state alone and leaves icon, name and reporting untouched, while any other payload falls
        // back to a full bind.
        if (payloads.isNotEmpty() && payloads[0] is InstalledGameBean) {
            holder.updateView(payloads[0] as InstalledGameBean)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    inner class GameTurboViewHolder(private val binding:
            GameTurboItemBinding) : RecyclerView.ViewHolder(binding.root),
            View.OnClickListener {

        /**
         * Null until bindView receives a non-null item, and onClick ignores taps before then.
         */
        private var acceleratorGameItem: AcceleratorGameItem? = null
        /**
         * Created lazily in speedLoading and reused for this holder's later loading states; the
         * other two states cancel it.
         */
        private var animation: ObjectAnimator? = null

        init {
            // Both views share one listener, and onClick tells the detail tap apart by view id.
            binding.itemTurboBack.setOnClickListener(this@GameTurboViewHolder)
            binding.itemTurboSpeed.setOnClickListener(this@GameTurboViewHolder)
        }

        fun bindView(acceleratorGameItem: AcceleratorGameItem?) {
            if (acceleratorGameItem == null) return

            this.acceleratorGameItem = acceleratorGameItem

            acceleratorGameItem.installedGame?.let { installedGame ->
                installedGame.position = bindingAdapterPosition
                installedGame.bitmap?.let { bitmap ->
                    binding.itemTurboAvatar.setImageBitmap(bitmap)
                }
                binding.itemTurboName.text = installedGame.appName
                updateView(installedGame, false)
            }

            acceleratorGameItem.gameItem?.let {
                it.position = bindingAdapterPosition
                ImageLoader.loadWithPlaceholder(it.iconUrl,
                    binding.itemTurboAvatar, R.drawable.b0)
                binding.itemTurboName.text = it.gameName
                binding.itemTurboSpeed.text =
                    AppContextHolder.getAppContext().getString(R.string.N0)
                // The upper bound of nextInt is exclusive, so the count lies in 2..4999, and a new
                // value is drawn on every bind. The value picks the plural form and fills in the
                // number.
                val randomTraffic = Random.nextInt(2, 5000)
                binding.itemTurboDetail.text =
                    AppContextHolder.getAppContext().resources.getQuantityString(
                        R.plurals.g,
                        randomTraffic,
                        randomTraffic
                    )
            }

            reportShowGame(acceleratorGameItem)
        }

        override fun onClick(view: View?) {
            val currentClickTime = System.currentTimeMillis()
            // lastClickTime belongs to the adapter, so the 500 ms window spans all cards. After a
            // tap at 1000 ms, a tap at 1400 is dropped and one at 1500 goes through. A dropped tap
            // does not move the window.
            if (currentClickTime - lastClickTime < 500) return
            lastClickTime = currentClickTime

            if (acceleratorGameItem == null) return

            acceleratorGameItem!!.installedGame?.run {
                // Returns from onClick itself, so a detail tap is not reported.
                if (view?.id == R.id.D1) {
                    mCallBack?.onDetailClick(this)
                    return
                }
                // 检测当前是否有正在加速的游戏，如果有，就只能点击正在加速的游戏
                if (null != boostingGame && boostingGame != this) {
                    if (boostingGame!!.speedState == 2) {
                        // 点击的不是当前正在加速的游戏
                        mCallBack?.onSwitchBoost(this, boostingGame!!)
                    }
                    return
                }

                when (speedState) {
                    // State 3 also starts a boost, which is how the posted performClick from
                    // updateView reaches onStartBoost. State 1 does nothing here but is still
                    // reported.
                    0, 3 -> {
                        // 点击了正常状态游戏的一键加速
                        mCallBack?.onStartBoost(this)
                    }
                    2 -> {
                        // 点击了加速中游戏的已加速
                        mCallBack?.onStopBoost(this)
                    }
                    else -> {

                    }
                }
            }

            acceleratorGameItem!!.gameItem?.let {
                // 推荐游戏点击
                it.launchFrom = 3
                onRecommendClick?.invoke(it)
            }

            // Reached by recommended taps and by installed taps that passed the checks above.
            reportClickGame(acceleratorGameItem!!)
        }

        fun updateView(installedGame: InstalledGameBean?, releaseAnim: Boolean = false) {
            // Used by releaseAnim to reset the look without touching boostingGame.
            if (releaseAnim) {
                speedNormal()
                return
            }

            // A tracked game back at state 0 clears the tracking. Any other case stores this bean
            // when its state is non-zero: for example, with A tracked at 2, binding B at 1 makes B
            // the tracked game. A null bean also ends up clearing it.
            if (boostingGame == installedGame
                && installedGame?.speedState == 0) {
                // 之前正在加速的游戏退出了，非加速态
                boostingGame = null
            } else {
                // 非正常状态的游戏记为正在加速的游戏
                if (installedGame?.speedState != 0) {
                    boostingGame = installedGame
                }
            }

            // A null bean or any state outside 0..3 changes no views.
            when (installedGame?.speedState) {
                0 -> {
                    // 正常状态
                    speedNormal()
                }
                1 -> {
                    // 加速中状态
                    speedLoading()
                }
                2 -> {
                    // 已加速状态
                    speedStateFinish()
                }
                3 -> {
                    // 自动触发加速按钮的点击
                    binding.root.post {
                        if (!ActivityStateHelper.isFinishingOrDestroyed(binding.root.context)) {
                            binding.itemTurboSpeed.performClick()
                        }
                    }
                }
            }
        }

        private fun speedNormal() {
            binding.itemTurboSpeed.text = binding.root.context.getString(R.string.l)
            binding.itemTurboSpeed.contentDescription =
                binding.root.context.getString(R.string.l)
            binding.itemTurboSpeed.background =
                ContextCompat.getDrawable(binding.root.context, R.drawable.H)
            // Stops a loading rotation left over from an earlier state of this recycled holder.
            animation?.cancel()
            binding.itemTurboSpeedLoading.visibility = View.GONE
            binding.itemTurboDetail.text = binding.root.context.getString(R.string.k)

            binding.itemTurboSpeedLot.visibility = View.GONE
            binding.itemTurboSpeedLot.cancelAnimation()
        }

        private fun speedStateFinish() {
            binding.itemTurboSpeed.text = ""
            binding.itemTurboSpeed.background =
                ContextCompat.getDrawable(binding.root.context, R.drawable.I)
            binding.itemTurboSpeed.contentDescription =
                binding.root.context.getString(R.string.N0)
            animation?.cancel()
            binding.itemTurboSpeedLoading.visibility = View.GONE
            binding.itemTurboDetail.text = AppContextHolder.getAppContext().getString(R.string.j)
            binding.itemTurboSpeedLot.visibility = View.VISIBLE
            // Started on a post, after the view has been made visible.
            itemView.post {
                binding.itemTurboSpeedLot.playAnimation()
            }
        }

        private fun speedLoading() {
            binding.itemTurboSpeed.text = ""
            binding.itemTurboSpeed.background =
                ContextCompat.getDrawable(binding.root.context, R.drawable.H)

            binding.itemTurboSpeedLoading.visibility = View.VISIBLE
            // Built once per holder: a 0 to 360 degree rotation over 1500 ms, run once per start
            // call.
            if (animation == null) {
                animation = ObjectAnimator.ofFloat(binding.itemTurboSpeedLoading,
                    "rotation", 0f, 180f, 360f)
                animation?.setDuration(1500)
            }
            animation?.start()
            // Announces the change to accessibility services each time the loading state is bound.
            DeviceInfo.announceAccessibility(
                AppContextHolder.getAppContext().getString(R.string.j)
            )

            binding.itemTurboSpeedLot.visibility = View.GONE
            binding.itemTurboSpeedLot.cancelAnimation()
        }
    }

    interface AcceleratorCallback {
        /**
         * first is the tapped game and second is the game currently tracked as boosting.
         */
        fun onSwitchBoost(first: InstalledGameBean, second: InstalledGameBean)
        fun onStartBoost(bean: InstalledGameBean)
        fun onStopBoost(bean: InstalledGameBean)
        fun onDetailClick(bean: InstalledGameBean)
    }
}
