/*
 * Shows a dialog of game actions (follow or unfollow, feedback, shortcut, share) in a four-column
 * grid, followed by grids of collected and recently played games read from HistoryRepository.
 * onCreate inflates the binding, works out isPortrait, and then runs configureWindow, setupViews
 * and loadData. Those three read isPortrait and binding, so this order must be kept. Share and
 * shortcut actions are handled here; other enabled actions and game picks go to PopGameListener,
 * and each handled action or pick closes the dialog.
 */
package com.fenririx.play.game

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.game.shortcut.ShortcutUtils
import com.fenririx.play.helper.ActivityStateHelper
import app.ads.DisplayUtils
import com.fenririx.play.home.GameItem
import com.fenririx.play.ui.widget.SpaceItemDecoration
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.DialogGameMoreBinding
import dialog.BaseDialog
import app.miui.AppContextHolder as AppContextProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import repository.HistoryRepository

/**
 * gameItem may be null. In that case the follow and shortcut slots use their disabled types,
 * createShortcut returns early, and an empty game_id is reported; gameUrl is only used for
 * sharing.
 */
class GameMoreDialog(context: Context, private val gameUrl: String, private val gameItem: GameItem?) :
    BaseDialog(context, R.style.a) {

    /**
     * Receives what the dialog does not handle itself: a game picked from either list, and
     * clickable action types other than SHARE and SHORTCUT.
     */
    interface PopGameListener {
        fun onGameSelected(gameItem: GameItem?)

        fun onMoreTypeClicked(dialogType: MoreDialogType)
    }

    private var popGameListener: PopGameListener? = null
    private lateinit var binding: DialogGameMoreBinding
    /**
     * touchDownY holds the raw screen Y at ACTION_DOWN, and dragOffset holds the latest distance
     * from it; only the portrait drag-to-dismiss listener uses them.
     */
    private var touchDownY = 0
    private var dragOffset = 0
    /**
     * Both lists are written on an IO thread in loadData and read on the main thread afterwards;
     * they stay null until the load finishes.
     */
    private var collectionItems: List<GameItem>? = null
    private var historyItems: List<GameItem>? = null
    private var isPortrait = false

    /**
     * Built on first access in initMoreView, so follow and shortcut state are captured once per
     * dialog. The list always holds four entries in a fixed order: follow slot, FEEDBACK, shortcut
     * slot, SHARE.
     */
    private val moreTypes: List<MoreDialogType> by lazy {
        listOf(
            if (gameItem != null) {
                if (gameItem.isFollowed) MoreDialogType.UNFOLLOW else MoreDialogType.FOLLOW
            } else MoreDialogType.FOLLOW_DISABLE,

            MoreDialogType.FEEDBACK,

            if (gameItem != null) {
                // A missing gameId is checked as an empty string.
                val gameId = gameItem.gameId ?: ""
                // All three conditions must hold for an enabled SHORTCUT; for example, support
                // with no existing shortcut but a state of 1 still gives SHORTCUT_DISABLE.
                if (ShortcutUtils.isSupported() &&
                    ShortcutUtils.hasShortcut(gameId).not() &&
                    ShortcutUtils.getShortcutState() != 1
                ) {
                    MoreDialogType.SHORTCUT
                } else MoreDialogType.SHORTCUT_DISABLE
            } else MoreDialogType.SHORTCUT_DISABLE,

            MoreDialogType.SHARE
        )
    }

    private fun initMoreView() {
        binding.rvMore.layoutManager = GridLayoutManager(context, 4)
        binding.rvMore.adapter = GameMoreDialogOptAdapter(moreTypes, isPortrait).apply {
            // A non-clickable entry, or a finishing or destroyed activity, ends the click here
            // without tracking or dismissing.
            setOnItemClickListener { dialogType ->
                if (!dialogType.clickable || ActivityStateHelper.isFinishingOrDestroyed(activity)) return@setOnItemClickListener

                when (dialogType) {
                    MoreDialogType.SHARE -> {
                        // Share the game link
                        ShareHelper.share(activity, gameUrl)
                    }
                    MoreDialogType.SHORTCUT ->
                        createShortcut()
                    else ->
                        popGameListener?.onMoreTypeClicked(dialogType)
                }
                // Tracking
                trackMoreEvent(dialogType)
                dismiss()
            }
        }

        // Adds 4dp spacing between the action cells.
        binding.rvMore.addItemDecoration(SpaceItemDecoration(DisplayUtils.dpToPx(4f, context), 0, 0, 1))
    }

    private fun setupViews() {
        initMoreView()

        // Drag-to-dismiss applies only in portrait, where configureWindow anchors the window to
        // the bottom.
        if (isPortrait) {
            // Drag the content down to dismiss the dialog
            binding.layoutContent.setOnTouchListener { _, event ->
                val currentY = event.rawY.toInt()

                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        touchDownY = event.rawY.toInt()
                    }

                    MotionEvent.ACTION_MOVE -> {
                        // An upward drag gives a negative offset and leaves the content in place.
                        dragOffset = currentY - touchDownY
                        if (dragOffset > 0) {
                            binding.layoutContent.translationY = dragOffset.toFloat()
                        }
                    }

                    MotionEvent.ACTION_UP -> {
                        // On release, a drag shorter than half the content height snaps back, and
                        // a longer one cancels the dialog. For example, with a height of 400, a
                        // drag of 150 resets translationY and a drag of 250 cancels.
                        if (dragOffset > 0) {
                            if (dragOffset < binding.layoutContent.height / 2) {
                                binding.layoutContent.translationY = 0f
                            } else {
                                cancel()
                            }
                        }
                    }
                }
                // Returning true consumes ACTION_DOWN, so the rest of the gesture keeps coming to
                // this listener.
                true
            }
        }
    }

    private fun configureWindow() {
        window?.apply {
            val lp = attributes
            setBackgroundDrawableResource(R.color.b)

            // Portrait uses a full-width bottom sheet; landscape uses a wrap-content window,
            // centred and fullscreen.
            if (isPortrait) {
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                // The modified params are assigned back so that the window applies them.
                attributes = lp
                setGravity(Gravity.BOTTOM)
            } else {
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                attributes = lp
                setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
                setGravity(Gravity.CENTER)
            }
        }
    }

    private fun loadData() {
        // The coroutine is not tied to the dialog's lifetime, which is why the Main block checks
        // the activity before touching views.
        GlobalScope.launch(Dispatchers.IO) {
            collectionItems = HistoryRepository.getCollectionGames(AppContextProvider.getAppContext(), 0L, 4)
            historyItems = HistoryRepository.getHistoryGames(AppContextProvider.getAppContext(), 0, 4)
            launch(Dispatchers.Main) {
                if (ActivityStateHelper.isFinishingOrDestroyed(activity)) {
                    return@launch
                }
                // A null or empty list hides its grid and shows the matching no-result text
                // instead.
                binding.rvCollection.visibility =
                    if (collectionItems.isNullOrEmpty()) View.GONE else View.VISIBLE
                binding.tvFavNoResult.visibility =
                    if (collectionItems.isNullOrEmpty()) View.VISIBLE else View.GONE

                if (!collectionItems.isNullOrEmpty()) {
                    // position is the index within its own list, and source records which list a
                    // selected game came from.
                    collectionItems?.forEachIndexed { index, gameItem ->
                        gameItem.position = index
                        gameItem.source = "menu_mycollect"
                    }
                    populateGameList(binding.rvCollection, collectionItems!!)
                }

                binding.rvHistory.visibility =
                    if (historyItems.isNullOrEmpty()) View.GONE else View.VISIBLE
                binding.tvNoResult.visibility =
                    if (historyItems.isNullOrEmpty()) View.VISIBLE else View.GONE

                if (!historyItems.isNullOrEmpty()) {
                    historyItems?.forEachIndexed { index, gameItem ->
                        gameItem.position = index
                        gameItem.source = "menu_history"
                    }
                    populateGameList(binding.rvHistory, historyItems!!)
                }
            }
        }
    }

    /**
     * Only FOLLOW, UNFOLLOW, SHARE, FEEDBACK and SHORTCUT map to event names; any other type gives
     * null and nothing is reported.
     */
    private fun trackMoreEvent(dialogType: MoreDialogType) {
        val event = when (dialogType) {
            MoreDialogType.FOLLOW -> "add_favorites"
            MoreDialogType.UNFOLLOW -> "remove_favorites"
            MoreDialogType.SHARE -> "click_share"
            MoreDialogType.FEEDBACK -> "click_report"
            MoreDialogType.SHORTCUT -> "click_shortcut"
            else -> null
        }
        event?.also {
            FirebaseReportHelper.reportWithParams("game_page_detail", mutableMapOf<String, String>().apply {
                put("eventname", it)
                put("game_id", gameItem?.gameId ?: "")
            })
        }
    }

    private fun createShortcut() {
        // Without a game there is nothing to build a shortcut from.
        if (gameItem == null) { return }

        val extra = HashMap<String, String>().apply {
            put("game_id", gameItem.gameId ?: "")
            put("game_type", gameItem.gameType ?: "")
            put("pop_type", "8")
        }

        // Invoke shortcut operation
        val shortcutInfo = gameItem.toShortcutData().apply {
            setUserTriggered(true)
            setNotifyResult(true)
        }

        ShortcutUtils.createShortcut(shortcutInfo, extra)
    }

    private fun populateGameList(rv: RecyclerView, items: List<GameItem>) {
        // Cells are spaced 12dp apart in portrait and 20dp in landscape.
        rv.layoutManager = GridLayoutManager(context, 4)
        rv.adapter = GameMoreDialogAdapter(context, items, isPortrait).apply {
            setOnGameClickListener { gameItem ->
                forwardGameSelected(gameItem)
            }
        }

        rv.addItemDecoration(SpaceItemDecoration(
            DisplayUtils.dpToPx(if (isPortrait) 12f else 20f, context), 0, 0, 1
        ))
    }

    /**
     * The listener runs before dismiss, so it sees the selection while the dialog is still
     * showing.
     */
    private fun forwardGameSelected(gameItem: GameItem) {
        popGameListener?.onGameSelected(gameItem)
        dismiss()
    }

    /**
     * Optional; it must be set before items are clicked, or forwarded actions and game picks only
     * dismiss.
     */
    fun setPopGameListener(popGameListener: PopGameListener) {
        this.popGameListener = popGameListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogGameMoreBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        // Portrait is chosen only when the activity explicitly requests
        // SCREEN_ORIENTATION_PORTRAIT; a null activity or any other orientation gets the landscape
        // layout.
        isPortrait = (activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        configureWindow()
        setupViews()
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // Loading starts last so that binding and isPortrait are ready for the Main-thread update.
        loadData()
    }
}
