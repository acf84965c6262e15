/*
 * Shows a new-user task campaign: it reads an identifier extra, loads that campaign's details
 * through the view model, and fills the header, prize count and up to four task rows. Tapping the
 * top card draws a lottery when TaskStore allows joining. A non-empty result opens a bottom popup
 * listing each prize with copy and launch buttons, and a null or empty result opens
 * RewardEmptyActivity. While the activity is resumed, a CountDownTimer asks for the remaining
 * prize count every five seconds, and an observer rewrites the count title when it changes. The
 * popupShowing flag keeps to one popup at a time and is cleared when the popup is dismissed.
 */
package com.xiaomi.glgm.home.ui

import unnamed.DeepLinkUtils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.raltarel.utils.StatusBarUtil
import com.xiaomi.glgm.R
import com.xiaomi.glgm.base.http.beans.NileLottery
import com.xiaomi.glgm.base.http.beans.NileResult
import com.xiaomi.glgm.base.http.beans.NileTaskConfig
import com.xiaomi.glgm.base.http.beans.RefBase
import com.xiaomi.glgm.base.swipeback.BaseSwipeBackActivity
import com.xiaomi.glgm.base.view.ErrorView
import com.xiaomi.glgm.base.view.LoadingView
import unnamed.AppStatusChecker
import androidx.lifecycle.Observer
import unnamed.CommonPopWindow
import unnamed.TrackParams
import unnamed.RefEventTracker
import unnamed.ImageLoader
import unnamed.ImageOptions
import unnamed.NetworkUtils
import unnamed.NewUserTaskViewModel
import unnamed.PackageFilter
import unnamed.RouterUtils
import unnamed.ScreenUtils
import unnamed.TaskStore
import unnamed.TextFormatUtils
import unnamed.ViewUtils

class NewUserTaskActivity : BaseSwipeBackActivity() {
    private val viewModel: NewUserTaskViewModel = NewUserTaskViewModel()

    /**
     * 礼包码的弹窗是否显示
     */
    private var popupShowing = false

    /**
     * Last detail passed to showActivityDetail. bindPopupContent reads its baseInfo for the popup
     * title and description, and skips both while it is null.
     */
    private var detailResult: NileResult? = null

    /**
     * Remaining prize count currently shown. showActivityDetail sets it from the detail, and the
     * remain-count observer compares new values against it.
     */
    private var remainingCount = 0

    /**
     * Read from the intent extra "identifier" in loadActivityDetail. While it is null, no detail
     * load, count poll or draw is made.
     */
    private var lotteryIdentifier: String? = null

    /**
     * Created on each onResume and cancelled in onPause, so polling only runs while the activity
     * is in the foreground.
     */
    private var countdownTimer: CountDownTimer? = null

    private fun startCountdownTimer() {
        // millisInFuture is the current epoch time in milliseconds, a span of decades, so in
        // practice the timer ticks every 5000 ms until onPause cancels it, rather than finishing.
        countdownTimer = object : CountDownTimer(System.currentTimeMillis(), 5000) {
            override fun onTick(millisUntilFinished: Long) {
                lotteryIdentifier?.let { viewModel.refreshRemainCount(it) }
            }

            override fun onFinish() {}
        }
        countdownTimer?.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // observeViewModel calls findViewById with !!, so the content view must already be set
        // when onCreate reaches this call.
        observeViewModel()
        loadActivityDetail()
    }

    override fun onPause() {
        super.onPause()
        countdownTimer?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // The page view is reported on every resume, not only on creation.
        RefEventTracker.trackPage(refBase)
        // A new timer is built each time because the previous one was cancelled in onPause.
        startCountdownTimer()
    }

    override fun initViews() {
        setContentView(R.layout.activity_new_user_task)
        StatusBarUtil.setTransparentForView(this, null)
    }

    private fun observeViewModel() {
        viewModel.lotteryLiveData().observe(this, Observer {
            // The loading and error views are hidden for any lottery result, including null.
            ViewUtils.hide(findViewById<LoadingView>(R.id.progress_container_id), findViewById<ErrorView>(R.id.default_error_id))
            // A null result or an empty myLotteries list counts as a failed draw and goes to the
            // empty page.
            if (it != null && it.userVars.myLotteries.isNotEmpty()) {
                // Stops a second popup from stacking if another non-empty result arrives before
                // the first popup is dismissed.
                if (!popupShowing) {
                    popupShowing = true
                    showLotteryPopup(it)
                }
            } else {
                openRewardEmptyPage()
            }
        })

        viewModel.remainCountLiveData().observe(this, Observer {
            val count = it?.userVars?.activityLotteryRemainCnt
            // Updates only for a non-null, non-negative count that differs from the one shown, so
            // repeated polls returning the same value leave the title untouched.
            if (count != null && count >= 0 && count != remainingCount) {
                remainingCount = count
                val titleCount = findViewById<TextView>(R.id.title_count)!!
                titleCount.text = String.format(resources.getString(R.string.prizes_left), remainingCount)
            }
        })

        // Tapping the top card is the draw action. Without an identifier the tap does nothing,
        // even when joining is allowed.
        findViewById<ImageView>(R.id.card_task_top)!!.setOnClickListener {
            if (TaskStore.getInstance().canJoin()) {
                lotteryIdentifier?.let { identifier -> viewModel.drawLottery(identifier) }
            } else {
                showToast(R.string.login_before_use_hint)
            }
        }

        findViewById<ImageView>(R.id.btn_back)!!.setOnClickListener { finish() }
    }

    private fun openRewardEmptyPage() {
        // Nothing is tracked or opened while the activity is paused, for example when a result
        // arrives after onPause.
        if (!isPaused) {
            RefEventTracker.trackEvent("get_lottery_fail")
            startActivity(Intent(this, RewardEmptyActivity::class.java))
        }
    }


    private fun showLotteryPopup(result: NileResult) {
        //埋点上报
        val refBase = RefBase("get_lottery_success", null)
        val eventParams = TrackParams.create()
        eventParams.put("lotteries", joinLotteryNames(result))
        RefEventTracker.track("COUNT_ONLY_VIEW", refBase, eventParams, true)

        val popWindowContent = LayoutInflater.from(this).inflate(R.layout.layout_lottery_list, null)
        // Integer division happens first, so a 1080 px screen width gives 1080 / 5 * 4 = 864 px of
        // popup height.
        val popWindowHeight = ScreenUtils.getScreenWidth(this) / 5 * 4
        //创建并显示popWindow
        val mCommonPopupWindow = CommonPopWindow.Builder(appContext)
                .setContentView(popWindowContent)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, popWindowHeight)
                .setFocusable(true)
                .setBackgroundAlpha(0.7f)
                .setAnimationStyle(R.style.pop_translate_there_anim)
                .setListener(object : CommonPopWindow.Listener {
                    override fun onShown() {
                    }

                    override fun onDismiss() {
                        // Clearing the flag lets the next non-empty draw result open a new popup.
                        popupShowing = false
                    }

                })
                .build()

        // The list is filled before showAtLocation, so the popup appears with its content already
        // in place.
        bindPopupContent(popWindowContent, mCommonPopupWindow, result)

        mCommonPopupWindow.showAtLocation(findViewById<FrameLayout>(R.id.activity_root), Gravity.BOTTOM, 0, 0)
    }

    private fun joinLotteryNames(result: NileResult): String {
        val buffer = StringBuilder()
        for (lottery in result.userVars.myLotteries) {
            // Every name, including the last, is followed by a comma: names A and B give "A,B,".
            // An empty list gives an empty string.
            buffer.append(lottery.lotteryName).append(',')
        }
        return buffer.toString()
    }

    /**
     * A nested class that is not inner, so the listener holds only the popup and no reference to
     * the activity.
     */
    private class ClosePopupListener(private val popWindow: CommonPopWindow) : View.OnClickListener {

        override fun onClick(v: View) {
            popWindow.dismiss()
        }
    }

    private fun bindPopupContent(popWindowContent: View, mCommonPopupWindow: CommonPopWindow, result: NileResult) {
        popWindowContent.findViewById<ImageView>(R.id.close_lottery_list_pop)!!.setOnClickListener(ClosePopupListener(mCommonPopupWindow))
        // The title and description come from the earlier detail, not from the draw result. If no
        // detail has loaded, they stay as the layout defines them.
        detailResult?.let {
            val titlePopup = popWindowContent.findViewById<TextView>(R.id.title_popup)!!
            titlePopup.text = it.baseInfo.lotteryTitle

            val descPopup = popWindowContent.findViewById<TextView>(R.id.desc_popup)!!
            descPopup.text = it.baseInfo.lotteryDescription
        }
        for (lottery in result.userVars.myLotteries) {
            // One card is inflated per lottery and appended in list order.
            val lotteryItemView = LayoutInflater.from(this).inflate(R.layout.card_reward, null)
            bindLotteryItem(lotteryItemView, lottery, result.thumbnail)
            val lotteryListView = popWindowContent.findViewById<LinearLayout>(R.id.lottery_list_view)!!
            lotteryListView.addView(lotteryItemView)
        }

    }

    private fun bindLotteryItem(itemView: View, lottery: NileLottery, thumbnail: String?) {
        itemView.findViewById<TextView>(R.id.title1_popup)!!.text = lottery.lotteryName

        itemView.findViewById<TextView>(R.id.detail1_popup)!!.text = TextFormatUtils.format(lottery.detail)

        itemView.findViewById<TextView>(R.id.desc1_popup)!!.text = String.format(resources.getString(R.string.promo_code), lottery.couponCode)

        val iconView = itemView.findViewById<ImageView>(R.id.lottery_icon)
        ImageLoader.load(iconView, thumbnail, lottery.icon)

        // copyToClipboard ignores a null or empty coupon code.
        ViewUtils.setOnClickListener(View.OnClickListener { copyToClipboard(lottery.couponCode) }, itemView.findViewById(R.id.copy_btn))
        ViewUtils.setOnClickListener(View.OnClickListener {
            // A missing or empty package name goes to the lottery's web link through
            // openLotteryInMarket. Otherwise launchLottery chooses between opening and
            // downloading.
            if (lottery.app?.packageName == null || TextUtils.isEmpty(lottery.app?.packageName)) {
                openLotteryInMarket(lottery)
            } else {
                launchLottery(lottery, lottery.app?.packageName!!)
            }
        }, itemView.findViewById(R.id.launch_btn))
    }

    private fun openLotteryInMarket(lottery: NileLottery) {
        RefEventTracker.trackClick(refBase, "lottery_mi_market")
        DeepLinkUtils.open(this, lottery.webViewUrl, null)
    }

    private fun launchLottery(lottery: NileLottery, pkg: String) {
        // The link is opened when the package is installed or the device is offline. A download
        // starts only when the device is online and the package is missing.
        if (PackageFilter.getInstance().isInstalled(pkg)
                || !NetworkUtils.isConnected(appContext)) {
            val uri = Uri.parse(lottery.webViewUrl)
            // The scheme only decides which click event is tracked; the same link is opened either
            // way.
            if (RouterUtils.isWebScheme(uri.scheme)) {
                RefEventTracker.trackClick(refBase, "lottery_game_web")
            } else {
                RefEventTracker.trackClick(refBase, "lottery_open_game")
            }
            DeepLinkUtils.open(this, lottery.webViewUrl, null)
        } else {
            val checker = appComponents.get(AppStatusChecker::class.java) as AppStatusChecker
            checker.downloadGame(pkg, refBase, "install_all")
            RefEventTracker.trackClick(refBase, "lottery_download_game")
            val msg = String.format(resources.getString(R.string.download_app), lottery.app?.name)
            showToast(msg)
        }
    }

    /**
     * 拉取任务信息
     */
    private fun loadActivityDetail() {
        // Without this extra, the page stays in its initial state because no detail is requested.
        lotteryIdentifier = RouterUtils.extra(intent, "identifier")

        // Like the lottery observer, this hides the loading and error views for any result. A null
        // result leaves the page unfilled.
        viewModel.detailLiveData().observe(this, Observer { result ->
            ViewUtils.hide(findViewById<LoadingView>(R.id.progress_container_id), findViewById<ErrorView>(R.id.default_error_id))
            if (result != null) {
                showActivityDetail(result)
            }
        })

        // The load starts only after the observer is registered.
        lotteryIdentifier?.let { viewModel.loadDetail(it) }
    }

    private fun showActivityDetail(o: NileResult) {
        detailResult = o
        // The result is saved in TaskStore under the current identifier.
        TaskStore.getInstance().saveResult(lotteryIdentifier, o)
        // Resets the value the remain-count observer compares against.
        remainingCount = o.userVars.activityLotteryRemainCnt

        ImageLoader.load(findViewById<ImageView>(R.id.card_task_top), o.thumbnail, o.baseInfo.background, ImageOptions())

        val titleBody = findViewById<TextView>(R.id.title_body)!!
        titleBody.text = o.baseInfo.activityTitle

        val titleCount = findViewById<TextView>(R.id.title_count)!!
        titleCount.text = String.format(resources.getString(R.string.prizes_left), remainingCount)

        val descBody = findViewById<TextView>(R.id.desc_body)!!
        descBody.text = o.baseInfo.activityDescription

        val taskRule = findViewById<TextView>(R.id.task_rule)!!
        taskRule.text = TextFormatUtils.format(o.baseInfo.activityRules)
        ViewUtils.show(findViewById<TextView>(R.id.task_rule))

        // Only the first four configs are bound, to the fixed rows task1 to task4. Any further
        // configs are ignored, and rows without a config keep the layout's own visibility.
        for (i in 0 until o.baseInfo.taskConfigs.size) {
            if (i == 0) {
                bindTaskRow(findViewById<View>(R.id.task1)!!, findViewById<ImageView>(R.id.task1_image)!!,
                        findViewById<TextView>(R.id.task1_text)!!, findViewById<TextView>(R.id.task1_btn)!!,
                        o.baseInfo.taskConfigs[i], o.thumbnail)
            } else if (i == 1) {
                bindTaskRow(findViewById<View>(R.id.task2)!!, findViewById<ImageView>(R.id.task2_image)!!,
                        findViewById<TextView>(R.id.task2_text)!!, findViewById<TextView>(R.id.task2_btn)!!,
                        o.baseInfo.taskConfigs[i], o.thumbnail)
            } else if (i == 2) {
                bindTaskRow(findViewById<View>(R.id.task3)!!, findViewById<ImageView>(R.id.task3_image)!!,
                        findViewById<TextView>(R.id.task3_text)!!, findViewById<TextView>(R.id.task3_btn)!!,
                        o.baseInfo.taskConfigs[i], o.thumbnail)
            } else if (i == 3) {
                bindTaskRow(findViewById<View>(R.id.task4)!!, findViewById<ImageView>(R.id.task4_image)!!,
                        findViewById<TextView>(R.id.task4_text)!!, findViewById<TextView>(R.id.task4_btn)!!,
                        o.baseInfo.taskConfigs[i], o.thumbnail)
            }
        }
    }

    private fun bindTaskRow(task: View, image: ImageView, text: TextView, button: TextView,
                            config: NileTaskConfig, thumbnail: String?) {
        ImageLoader.load(image, thumbnail, config.icon)
        text.text = config.taskDescription
        // A completed task shows the done text in its selected state and gets no click listener.
        // Completion is read once, when the row is bound.
        if (TaskStore.getInstance().isCompleted(config.taskType)) {
            button.isSelected = true
            button.setText(R.string.done_status)
        } else {
            button.setOnClickListener {
                // The event name carries the task type; for example, type 2 gives "go_task_2".
                RefEventTracker.trackClick(refBase, "go_task_" + config.taskType)
                TaskStore.getInstance().refresh()
                DeepLinkUtils.open(this, config.deepLink, null)
            }
        }
        // Rows are revealed only here, so each row appears only after it has been bound.
        ViewUtils.show(task)
    }

    private fun copyToClipboard(value: String?) {
        // A null or empty value returns early, with no copy and no toast.
        if (TextUtils.isEmpty(value)) {
            return
        }
        val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("Label", value)
        clipboardManager.setPrimaryClip(clipData)
        showToast(R.string.coupon_code_copied)
    }
}
