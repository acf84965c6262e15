/*
 * Puts one floating overlay window on screen when the app goes to the background and removes it
 * when the app returns. onAppBackgrounded checks the two gates, reads the newest pin on a worker
 * thread and hands it to show on the UI thread. The view then reports drags through moveTo and
 * taps through onTap and onHandleTap. The object keeps a single view, its game and one shared
 * LayoutParams, and show refuses to add a second view while one exists.
 */
package com.fenririx.play.pin

import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.Rect
import android.net.Uri
import android.provider.Settings
import android.view.Gravity
import android.view.WindowManager
import app.gamerecord.GamesDBTracker
import app.miui.AppContextHolder
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.helper.ThreadHelper
import com.fenririx.play.home.GameItem

/**
 * While the app is in the background, shows the most recently pinned game as a bubble over other
 * apps (Remote Config switch desktop_pin_switch and the overlay permission both needed). A tap on
 * the bubble opens the game; a tap on its handle closes the bubble until the next time the app
 * goes to the background.
 */
object GlobalPinFloatWindowManager : GlobalPinFloatWindowView.Callback {
    private var view: GlobalPinFloatWindowView? = null
    private var game: GameItem? = null
    /**
     * One LayoutParams is reused for every add and update. The overlay type lets it sit above
     * other apps, not focusable keeps key input going to the app beneath, and no layout limits
     * lets the bubble sit at or past the screen edge. Gravity top-start makes x and y offsets from
     * the top-left corner.
     */
    private val params = WindowManager.LayoutParams(
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
        PixelFormat.TRANSLUCENT
    ).apply { gravity = Gravity.TOP or Gravity.START }

    /**
     * Read on each use rather than stored, so the object holds no Context field of its own.
     */
    private val context: Context get() = AppContextHolder.getAppContext()
    private val windowManager get() = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    fun onAppBackgrounded() {
        // Both gates are checked on the calling thread before any database work; if either fails,
        // nothing is queried and no bubble appears.
        if (!RemoteConfig.isDesktopPinSwitchOpen() || !Settings.canDrawOverlays(context)) return
        ThreadHelper.runAsync {
            // Asks for one pin and takes the first; a null result or an empty list ends the task
            // without touching the UI.
            val pinned = GamesDBTracker.queryGamePins(context, 1)?.firstOrNull() ?: return@runAsync
            // The view is created and added on the UI thread, where dismiss also runs, so view is
            // only touched from that thread.
            ThreadHelper.runOnUiThread { show(pinned) }
        }
    }

    fun onAppForegrounded() {
        // Posted to the UI thread, where show runs, so view is read and cleared from one thread
        // only.
        ThreadHelper.runOnUiThread { dismiss() }
    }

    private fun show(item: GameItem) {
        // A bubble already on screen is kept as is; a newer pin is ignored until dismiss clears
        // view.
        if (view != null) return
        game = item
        val v = GlobalPinFloatWindowView(context)
        v.callback = this
        v.setGame(item)
        // Starts at the right edge, a third of the way down: on a 1080×2340 display x is 1080 and
        // y is 0 + 2340 / 3 = 780.
        val area = workArea
        params.x = area.right
        params.y = area.top + area.height() / 3
        // Gives the view the same position the window is about to get, so the two agree before the
        // first drag.
        v.setWindowPosition(params.x, params.y)
        v.setPinState(GlobalPinFloatWindowView.SnapState.RIGHT_EDGE, false)
        windowManager.addView(v, params)
        // Set only after addView returns, so if addView throws, view stays null and a later show
        // can try again.
        view = v
    }

    private fun dismiss() {
        // With no bubble shown this does nothing; view is cleared either way.
        view?.let { windowManager.removeView(it) }
        view = null
    }

    /**
     * The whole display, taken from DeviceInfo's width and height; show uses it for the start
     * position.
     */
    override val workArea: Rect
        get() = Rect(0, 0, DeviceInfo.getDisplayWidth(context), DeviceInfo.getDisplayHeight(context))

    override fun moveTo(x: Int, y: Int) {
        // Drags that arrive after dismiss are ignored because there is no window to move.
        val v = view ?: return
        params.x = x
        params.y = y
        windowManager.updateViewLayout(v, params)
    }

    override fun onTap() {
        val item = game ?: return
        // The link carries the game id, its url and a marker of where the open came from.
        // setPackage keeps the intent inside this app, and NEW_TASK is needed because the start
        // comes from the application context, not from an activity.
        val uri = Uri.Builder().scheme("funmax").authority("display.home")
            .appendQueryParameter("gameId", item.gameId)
            .appendQueryParameter("url", item.url)
            .appendQueryParameter("miref", "desktop_pin")
            .build()
        context.startActivity(Intent(Intent.ACTION_VIEW, uri).setPackage(context.packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    override fun onHandleTap() {
        dismiss()
    }
}
