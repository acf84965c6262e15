/*
 * Shows a game list screen whose data comes from MustHaveViewModel and is handed to a
 * MustHaveFragment over a background image. onCreate passes the ref to the fragment, sizes the
 * header views, adds the fragment and wires the click handlers, then observes the view model and
 * starts the load. onGameSelectChanged is public and keeps selectedGames and totalSize in step,
 * then redraws the install button label. The install button installs every selected game through
 * AppStatusChecker and closes the screen, or only closes the screen when nothing is selected.
 */
package com.xiaomi.glgm.home.musthave

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.raltarel.utils.StatusBarUtil
import com.xiaomi.glgm.R
import com.xiaomi.glgm.base.http.beans.MustHave
import com.xiaomi.glgm.base.swipeback.BaseSwipeBackActivity
import unnamed.AppStatusChecker
import unnamed.ConnectivityEvent
import unnamed.RefEventTracker
import unnamed.GameInfo
import unnamed.ImageLoader
import unnamed.MustHaveFragment
import unnamed.MustHaveViewModel
import unnamed.NetworkUtils
import unnamed.PostDataListener
import unnamed.ScreenUtils
import unnamed.SizeFormatter
import unnamed.TextSizeSpan
import unnamed.ThemeHelper
import unnamed.ToastHelper
import unnamed.TrackParams
import unnamed.ViewUtils
import androidx.lifecycle.Observer

class MustHaveActivity : BaseSwipeBackActivity(), PostDataListener {
    private val mustHaveViewModel = MustHaveViewModel()
    private val mustHaveFragment = MustHaveFragment()
    /**
     * Set in loadMustHave from appComponents. If it is null, installAll still shows its toast and
     * finishes but installs nothing.
     */
    private var installHelper: AppStatusChecker? = null
    /**
     * Kept in step with totalSize, which holds the sum of apkSize plus appendSize over every game
     * in this list.
     */
    private val selectedGames = ArrayList<GameInfo>()
    private var totalSize: Long = 0

    /**
     * With nothing selected the label is the plain install string. Otherwise install_all_msg is
     * formatted with the count and the formatted total: two games of 30 MB and 20 MB give a count
     * of 2 and a size of 50 MB.
     */
    private fun updateInstallButton() {
        val size = selectedGames.size
        val installText: String =
            if (size == 0) {
                val text = resources.getString(R.string.must_have_install_btn)
                findViewById<TextView>(R.id.install_btn)!!.setText(R.string.must_have_install_btn)
                text
            } else {
                String.format(getString(R.string.install_all_msg), *arrayOf<Any?>(size, SizeFormatter.format(totalSize)))
            }
        val spannable = SpannableString(installText)
        // The text from the first '(' to the end is wrapped in TextSizeSpan(12).
        spannable.setSpan(TextSizeSpan(12), spannable.indexOf('('), spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.install_btn)!!.text = spannable
    }

    /**
     * A game is added only if it is not already listed, so repeated select events never count its
     * size twice.
     */
    private fun selectGame(game: GameInfo) {
        if (selectedGames.indexOf(game) == -1) {
            selectedGames.add(game)
            totalSize += game.apkSize.toLong()
            totalSize += game.appendSize
        }
    }

    /**
     * Subtracts only for a game that is listed, so the total always matches the games that remain.
     */
    private fun deselectGame(game: GameInfo) {
        if (selectedGames.contains(game)) {
            selectedGames.remove(game)
            totalSize -= game.apkSize.toLong()
            totalSize -= game.appendSize
        }
    }

    /**
     * Reads game.isDefaultSelected as the game's new state: true adds it and false removes it. The
     * lock is on the class object, so the list, the total and the label change as one step, even
     * across instances.
     */
    fun onGameSelectChanged(game: GameInfo) {
        synchronized(MustHaveActivity::class.java) {
            if (game.isDefaultSelected) {
                selectGame(game)
            } else {
                deselectGame(game)
            }
            updateInstallButton()
        }
    }

    /**
     * Shows the progress view, then registers the observer before load() is called.
     */
    private fun loadMustHave() {
        ViewUtils.show(findViewById(R.id.progress_container_id))
        installHelper = appComponents.get(AppStatusChecker::class.java) as AppStatusChecker?
        mustHaveViewModel.getMustHaveData().observe(this, object : Observer<MustHave?> {
            override fun onChanged(mustHave: MustHave?) {
                // A null MustHave is treated as a failed load and only shows a network error
                // toast.
                if (mustHave != null) {
                    bindMustHave(mustHave)
                } else {
                    showToast(R.string.network_error)
                }
            }
        })
        mustHaveViewModel.load()
    }

    /**
     * Hides the progress and error views, loads the background image from urlPrefix and
     * background, and hands the data to the fragment.
     */
    private fun bindMustHave(mustHave: MustHave) {
        ViewUtils.hide(findViewById(R.id.progress_container_id), findViewById(R.id.default_error_id))
        ImageLoader.load(findViewById<ImageView>(R.id.background), mustHave.urlPrefix, mustHave.background)
        mustHaveFragment.setMustHave(mustHave)
    }

    private fun setUpViews() {
        var layoutParams = findViewById<ImageView>(R.id.background)!!.layoutParams
        // The header image takes 33.89% of the screen height. A 2000 px screen gives 677.8, which
        // toInt truncates to 677 px.
        layoutParams.height = (ScreenUtils.getScreenHeight(this) * 0.3389).toInt()
        findViewById<ImageView>(R.id.background)!!.layoutParams = layoutParams
        layoutParams = findViewById<TextView>(R.id.skip_btn)!!.layoutParams as RelativeLayout.LayoutParams
        // Pushes the skip button down by the status bar height, because onCreate makes the status
        // bar transparent over the content.
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(applicationContext)
        findViewById<TextView>(R.id.skip_btn)!!.layoutParams = layoutParams
        addFragment()
        ViewUtils.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // With nothing selected this button only closes the screen. A click event with
                // pos=install_btn is tracked in both cases.
                if (selectedGames.isEmpty()) {
                    finishActivity()
                } else {
                    installAll()
                }
                val params = TrackParams.create()
                params.put("pos", "install_btn")
                RefEventTracker.track("COUNT_ONLY_CLICK", refBase, params)
            }
        }, findViewById(R.id.install_btn))
        ViewUtils.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finishActivity()
                RefEventTracker.trackClick(refBase, "skip_btn")
            }
        }, findViewById(R.id.skip_btn))
        ViewUtils.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                hideMoreCover()
            }
        }, findViewById(R.id.more_cover))
        // When the device is offline at setup, the error view is shown instead of the progress
        // view, and tapping it calls onRetry.
        if (!NetworkUtils.isConnected(this)) {
            ViewUtils.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    onRetry()
                }
            }, findViewById(R.id.default_error_id))
            ViewUtils.hide(findViewById(R.id.progress_container_id))
            ViewUtils.show(findViewById(R.id.default_error_id))
        }
        val rotateAnim = AnimationUtils.loadAnimation(this, R.anim.anim_more_rotate)
        rotateAnim.repeatCount
        findViewById<ImageView>(R.id.more_image)!!.startAnimation(rotateAnim)
    }

    /**
     * Acts only while the cover is visible. It hides the cover, text and image together and stops
     * the rotation started in setUpViews.
     */
    private fun hideMoreCover() {
        if (ViewUtils.isVisible(findViewById(R.id.more_cover))) {
            ViewUtils.hide(
                findViewById<View>(R.id.more_cover),
                findViewById<View>(R.id.more_text),
                findViewById<View>(R.id.more_image)
            )
            findViewById<ImageView>(R.id.more_image)!!.clearAnimation()
        }
    }

    override fun initViews() {
        setContentView(R.layout.activity_must_have)
    }

    /**
     * Offline, this shows an error toast for 3500 and keeps the screen and the selection. Online,
     * it hands the whole list to installHelper, shows a toast and finishes.
     */
    private fun installAll() {
        if (NetworkUtils.isConnected(appContext)) {
            installHelper?.installGames(selectedGames, refBase, "install_all")
            showToast(R.string.must_have_installing_toast)
            finish()
        } else {
            ToastHelper.show(appContext, R.string.network_error, 3500)
        }
    }

    /**
     * Retries on any network event, without checking its contents, but only while the error view
     * is showing.
     */
    override fun onNetworkEvent(event: ConnectivityEvent.Event?) {
        super.onNetworkEvent(event)
        if (ViewUtils.isVisible(findViewById(R.id.default_error_id))) {
            onRetry()
        }
    }

    override fun shouldMonitorNetwork(): Boolean {
        return true
    }

    private fun finishActivity() {
        finish()
    }

    private fun addFragment() {
        supportFragmentManager.beginTransaction().replace(R.id.home_content, mustHaveFragment).commit()
    }

    override fun onRetry() {
        mustHaveViewModel.load()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ref must reach the fragment before setUpViews adds it.
        mustHaveFragment.setRefBase(refBase)
        StatusBarUtil.setTransparentForView(this, null)
        ThemeHelper.apply(this, false)
        // setUpViews adds the fragment before loadMustHave starts the load whose result feeds the
        // fragment.
        setUpViews()
        loadMustHave()
    }

    /**
     * A page view is tracked on every resume, not only on the first creation.
     */
    override fun onResume() {
        super.onResume()
        RefEventTracker.trackPage(refBase)
    }
}
