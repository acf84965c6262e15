/*
 * Hosts a full-screen game screen that runs on navigation graphs. When the activity is recreated,
 * onCreate first restores the shared playing game from ShareViewModel. Then parseIntent copies
 * deep-link query parameters into intent extras, and the URL check and graph choice come only
 * after that, since both read those extras. Subclasses can override enableLoadUrl, enableInitData,
 * getGameViewModel and parseIntent to skip or change these steps.
 */
package com.fenririx.play.game

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.navigation.findNavController
import app.continueplay.StateFlags
import com.fenririx.play.ShareViewModel
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.home.GameItem
import com.fenririx.play.ui.base.BaseActivity
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.ActivityGameDetailBinding
import miuix.autodensity.IDensity

open class GameDetailActivity : BaseActivity<ActivityGameDetailBinding>(
    R.layout.c
), IDensity {

    protected lateinit var gameDetailViewModel: GameDetailViewModel
    protected lateinit var shareViewModel: ShareViewModel

    /**
     * When false, onCreate installs no navigation graph at all.
     */
    open fun enableInitData(): Boolean {
        return true
    }

    open fun getGameViewModel(): GameDetailViewModel {
        return getViewModel(GameDetailViewModel::class.java)
    }

    private fun setNavGraph(gameItem: GameItem? = null) {
        val navController = findNavController(R.id.a1)
        // An explicit gameItem's roomId wins; onCreate calls this without one, so the id then
        // comes from the EXTRA_ROOM_ID extra that parseIntent may have filled from the deep link.
        val id = if (gameItem != null) gameItem.roomId else intent.getStringExtra("EXTRA_ROOM_ID")
        // Clears the current back stack before a new graph is installed.
        navController.popBackStack()
        // A null or empty room id selects one graph, and any non-empty id selects the other.
        if (id.isNullOrEmpty()) {
            navController.setGraph(R.navigation.a)
        } else {
            navController.setGraph(R.navigation.b)
        }
    }

    override val bindingInflater: (LayoutInflater) -> ActivityGameDetailBinding
        get() = ActivityGameDetailBinding::inflate

    /**
     * When true, onCreate finishes the activity if EXTRA_URL is still empty after parseIntent has
     * run.
     */
    open fun enableLoadUrl(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        shareViewModel = getApplicationScopeViewModel(ShareViewModel::class.java)
        gameDetailViewModel = getGameViewModel()

        // This runs before super.onCreate, so anything the base class builds during that call
        // already sees the restored game. The game is restored only when the saved EXTRA_ID equals
        // prePlayingGame's gameId, and TextUtils.equals also counts two nulls as equal.
        if (savedInstanceState != null && shareViewModel.playingGame == null) {
            val serializable = savedInstanceState.getSerializable("EXTRA_ID")
            val id = serializable as? String
            if (TextUtils.equals(id, shareViewModel.prePlayingGame?.gameId)) {
                shareViewModel.playingGame = shareViewModel.prePlayingGame
            }
        }
        super.onCreate(savedInstanceState)

        // Must come before the URL check below, because a deep link may supply EXTRA_URL only
        // through the intent data.
        parseIntent()

        if (enableLoadUrl() && TextUtils.isEmpty(intent.getStringExtra("EXTRA_URL"))) {
            finish()
            return
        }

        StateFlags.INSTANCE.setPaused()
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // The display cutout mode exists only from API 28; short edges lets the window extend into
        // the cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val attr = window.attributes
            attr.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = attr
        }
        if (enableInitData()) {
            try {
                setNavGraph()
            } catch (e: Exception) {
                finish()
            }
        }
    }

    /**
     * Keeps the playing game in the intent so it can be restored after the activity is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("EXTRA_ID", gameDetailViewModel.gameId)
        shareViewModel.playingGame?.run {
            GameLauncher.putGameExtras(
                intent,
                this.url,
                this,
            )
        }
    }

    override fun shouldAdaptAutoDensity(): Boolean {
        return false
    }

    override fun onClick(v: View) {

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // runCatching discards any exception thrown while changing immersive mode.
            kotlin.runCatching {
                DeviceInfo.setImmersive(window, false)
            }
        }
    }

    open fun parseIntent() {
        intent?.run {
            data?.run {
                val url = getQueryParameter("url")
                val gameId = getQueryParameter("gameId")
                val openType = getQueryParameter("open_type")
                val delay = getQueryParameter("delay")
                val roomId = getQueryParameter("roomId")
                // Every intent with data is marked with launch source 3, even if it carries none
                // of the query parameters.
                getIntent().putExtra("EXTRA_LAUNCH_FROM", 3)
                if (!TextUtils.isEmpty(url)) {
                    getIntent().putExtra("EXTRA_URL", url)
                }
                if (!TextUtils.isEmpty(gameId)) {
                    getIntent().putExtra("EXTRA_ID", gameId)
                } else if (!TextUtils.isEmpty(url)) {
                    val gid = Uri.parse(url).getQueryParameter("gid")
                    if (!TextUtils.isEmpty(gid)) {
                        getIntent().putExtra("EXTRA_ID", gid)
                    }
                }
                if (!TextUtils.isEmpty(roomId)) {
                    getIntent().putExtra("EXTRA_ROOM_ID", roomId)
                }
                if (!TextUtils.isEmpty(openType)) {
                    getIntent().putExtra("open_type", openType)
                }
                if (!TextUtils.isEmpty(delay)) {
                    // A delay that is not a valid long, such as "5s", is dropped silently, and no
                    // EXTRA_DELAY is set.
                    try {
                        getIntent().putExtra("EXTRA_DELAY", java.lang.Long.parseLong(delay))
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }
}
