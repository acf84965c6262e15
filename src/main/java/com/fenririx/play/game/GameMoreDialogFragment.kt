/*
 * Shows a game's extra actions (follow, feedback, shortcut, share) as a four-column grid, with up
 * to four favourite and four recently played games read from the local database. onCreate takes
 * the current game from the application-scoped ShareViewModel and the share URL from the
 * arguments. onCreateView builds the action grid, adds drag-to-dismiss in portrait and starts the
 * database load, and onStart then sizes the window. Every handled click is passed to the
 * activity-scoped GameDetailMoreOptViewModel, by direct call or posted LiveData, and the dialog
 * then pops itself off the navigation back stack.
 */
package com.fenririx.play.game

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.miui.AppContextHolder
import app.gamerecord.GamesDBTracker
import com.fenririx.play.ShareViewModel
import com.fenririx.play.binding.popNavBackStack
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.game.shortcut.ShortcutUtils
import com.fenririx.play.helper.ActivityStateHelper
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.home.GameItem
import com.fenririx.play.ui.base.BaseDataBindingApplication
import com.fenririx.play.ui.widget.SpaceItemDecoration
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.DialogGameMoreBinding
import app.toast.SafeToast as ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GameMoreDialogFragment : DialogFragment() {
    private lateinit var binding: DialogGameMoreBinding
    private lateinit var shareViewModel: ShareViewModel
    private lateinit var gameDetailMoreOptViewModel: GameDetailMoreOptViewModel
    private var lastY: Int = 0
    private var offsetY: Int = 0

    private var gameItem: GameItem? = null
    private var gameUrl = ""

    /**
     * Read once on first use and cached. Only SCREEN_ORIENTATION_PORTRAIT counts as portrait, so
     * any other requested orientation gets the landscape layout.
     */
    private val isPortrait: Boolean by lazy {
        activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Built on first access from initMoreView, after onCreate has set gameItem. It always has four
     * entries in this order: follow slot, feedback, shortcut slot, share. For example, a followed
     * game whose shortcut is already pinned gives UNFOLLOW, FEEDBACK, SHORTCUT_DISABLE, SHARE.
     */
    private val types: List<MoreDialogType> by lazy {
        mutableListOf<MoreDialogType>().also {
            if (gameItem != null) {
                it.add(if (gameItem!!.isFollowed) MoreDialogType.UNFOLLOW else MoreDialogType.FOLLOW)
            } else {
                it.add(MoreDialogType.FOLLOW_DISABLE)
            }

            it.add(MoreDialogType.FEEDBACK)

            if (gameItem != null) {
                // A null game id is checked as an empty id.
                val gameId = gameItem!!.gameId ?: ""
                // SHORTCUT is offered only when shortcuts are enabled, no shortcut is pinned for
                // this id and the app-ops mode is anything but 1.
                if (ShortcutUtils.shortcutEnabled && !ShortcutUtils.isShortcutPinned(gameId)
                        && ShortcutUtils.getAppOpsMode() != 1) {
                    it.add(MoreDialogType.SHORTCUT)
                } else {
                    it.add(MoreDialogType.SHORTCUT_DISABLE)
                }
            } else {
                it.add(MoreDialogType.SHORTCUT_DISABLE)
            }
            it.add(MoreDialogType.SHARE)
        }.toList()
    }

    private fun initMoreView() {
        binding.rvMore.layoutManager = GridLayoutManager(context, 4)

        binding.rvMore.adapter =
            GameMoreDialogOptAdapter(types, isPortrait).apply {
                setOnItemClickListener {
                    // Entries whose clickable is false do nothing: they are not reported and do
                    // not close the dialog.
                    if (!it.clickable) return@setOnItemClickListener
                    if (ActivityStateHelper.isFinishingOrDestroyed(activity)) return@setOnItemClickListener
                    when (it) {
                        MoreDialogType.SHARE -> {
                            GameLauncher.shareGame(requireActivity(), gameUrl)
                        }
                        MoreDialogType.SHORTCUT -> {
                            shortcut()
                        }

                        MoreDialogType.FOLLOW, MoreDialogType.UNFOLLOW -> {
                            // Nothing happens if no game is playing at click time. The toast
                            // follows the tapped entry, not any state read back after the update.
                            shareViewModel.playingGame?.let { detail ->
                                gameDetailMoreOptViewModel.updateFollowState(detail)
                                val stringRes = if (it == MoreDialogType.FOLLOW) {
                                    R.string.toast_followed
                                } else {
                                    R.string.toast_unfollowed
                                }
                                ToastUtil.makeText(requireContext(), stringRes, Toast.LENGTH_SHORT).show()
                            }
                        }

                        MoreDialogType.FEEDBACK -> {
                            // The feedback screen is left to whatever observes this flag on the
                            // activity's view model.
                            gameDetailMoreOptViewModel.dialogFeedbackDataVM.postValue(true)
                        }

                        else -> {}
                    }
                    // Every clickable entry is reported and then closes the dialog, including
                    // types that fall to the empty else branch.
                    reportPopEvent(it)
                    popNavBackStack(this@GameMoreDialogFragment)
                }
            }
        binding.rvMore.addItemDecoration(
                SpaceItemDecoration(
                        DeviceInfo.dpToPx(4f, context),
                        0,
                        0,
                        1
                )
        )
    }

    private fun initView() {
        initMoreView()
        // Drag handling is wired only for the bottom-sheet (portrait) layout.
        if (isPortrait) {
            // Drag the sheet down; releasing past half its height dismisses the dialog
            binding.layoutContent.setOnTouchListener { _, event ->
                val y = event.rawY.toInt()
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        lastY = event.rawY.toInt()
                    }
                    MotionEvent.ACTION_MOVE -> {
                        offsetY = y - lastY
                        // Only downward drags move the sheet; an upward move leaves the last
                        // translation in place.
                        if (offsetY > 0) {
                            binding.layoutContent.translationY = offsetY.toFloat()
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        if (offsetY > 0) {
                            // With a 400 px sheet, releasing at 150 px snaps back to 0, while
                            // releasing at 250 px cancels the dialog.
                            if (offsetY < binding.layoutContent.height / 2) {
                                binding.layoutContent.translationY = 0f
                            } else {
                                dialog?.cancel()
                            }
                        }
                    }
                    else -> {}
                }
                // Returning true consumes every touch on the content layout so the drag gets the
                // whole gesture.
                true
            }
        }
    }

    /**
     * Written on the IO thread and read later in the main-thread block of loadData.
     */
    private var favResult: List<GameItem>? = null
    private var historyResult: List<GameItem>? = null
    private fun loadData() {
        // A GlobalScope job is not cancelled with the fragment, so the main-thread part checks the
        // host activity before touching views.
        GlobalScope.launch(Dispatchers.IO) {
            // Both queries get the arguments 0 and 4; the grids that show them have four columns.
            favResult = GamesDBTracker.queryFavourites(
                    AppContextHolder.getContext(),
                    0,
                    4
            )
            historyResult = GamesDBTracker.queryGameHistory(
                    AppContextHolder.getContext(),
                    0,
                    4
            )
            launch(Dispatchers.Main) {
                // Skip the UI update when the host activity is no longer usable
                if (ActivityStateHelper.isFinishingOrDestroyed(activity)) return@launch

                // A null or empty result shows the empty-state text. A non-empty list is tagged
                // and bound to its grid.
                favResult?.apply {
                    val hasFav = this.isNotEmpty()
                    binding.rvCollection.visibility = if (hasFav) View.VISIBLE else View.GONE
                    binding.tvFavNoResult.visibility = if (hasFav) View.GONE else View.VISIBLE
                    if (hasFav) {
                        // Positions are 0..n-1 in query order, and the source string marks the
                        // list an item came from.
                        forEachIndexed { index, item ->
                            item.position = index
                            item.source = "menu_mycollect"
                        }
                        updateData(binding.rvCollection, this)
                    }
                } ?: kotlin.run {
                    binding.rvCollection.visibility = View.GONE
                    binding.tvFavNoResult.visibility = View.VISIBLE
                }

                // Same handling as favourites, using the history grid and its empty-state text.
                historyResult?.apply {
                    val hasHistory = this.isNotEmpty()
                    binding.rvHistory.visibility = if (hasHistory) View.VISIBLE else View.GONE
                    binding.tvNoResult.visibility = if (hasHistory) View.GONE else View.VISIBLE
                    if (hasHistory) {
                        forEachIndexed { index, item ->
                            item.position = index
                            item.source = "menu_history"
                        }
                        updateData(binding.rvHistory, this)
                    }
                } ?: kotlin.run {
                    binding.rvHistory.visibility = View.GONE
                    binding.tvNoResult.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun onClickGame(item: GameItem) {
        // Posted to the activity-scoped view model, where the observer opens the game; the dialog
        // itself only dismisses.
        gameDetailMoreOptViewModel.openNewGameLiveData.postValue(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the application object as ViewModelStoreOwner, so one instance is shared
        // across activities. The cast fails unless the application is a
        // BaseDataBindingApplication.
        shareViewModel = ViewModelProvider(
                requireActivity().application as BaseDataBindingApplication,
                ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
        )[ShareViewModel::class.java]

        gameDetailMoreOptViewModel =
            ViewModelProvider(requireActivity())[GameDetailMoreOptViewModel::class.java]

        // A snapshot used to build the menu and the report parameters; the follow click reads the
        // live value instead.
        gameItem = shareViewModel.playingGame
        // A missing URL becomes an empty string and is still passed to shareGame.
        gameUrl = arguments?.getString("EXTRA_URL") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Must come before initView and loadData, which both use binding.
        binding = DialogGameMoreBinding.inflate(inflater, container, false)
        initView()
        isCancelable = true
        dialog?.setCanceledOnTouchOutside(true)
        loadData()
        return binding.root
    }

    private fun reportPopEvent(it: MoreDialogType) {
        // Entries not listed here produce no event name, so nothing is reported for them.
        val eventName = when (it) {
            MoreDialogType.SHARE -> "click_share"
            MoreDialogType.SHORTCUT -> "click_shortcut"
            MoreDialogType.FOLLOW -> "add_favorites"
            MoreDialogType.UNFOLLOW -> "remove_favorites"
            MoreDialogType.FEEDBACK -> "click_report"
            else -> null
        }
        eventName?.let { en ->
            FirebaseReportHelper.reportWithParams(
                "game_page_detail",
                mutableMapOf<String, String>().also { params ->
                    params["eventname"] = en
                    // A missing game or id is reported as an empty game_id.
                    params["game_id"] = gameItem?.gameId ?: ""
                }
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // Without a dialog window there is nothing to size, so onStart stops here.
        val window = dialog?.window ?: return
        val attributes = window.attributes
        window.setBackgroundDrawableResource(R.color.dialog_window_background)
        if (isPortrait) {
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            // The changed width and height take effect only once the attributes are assigned back
            // to the window.
            window.attributes = attributes
            window.setGravity(Gravity.BOTTOM)
        } else {
            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = attributes
            // Landscape shows a fullscreen, centered, content-sized dialog, while portrait above
            // is a full-width sheet at the bottom.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.setGravity(Gravity.CENTER)
        }
    }

    private fun shortcut() {
        // With no current game, the shortcut request is skipped.
        gameItem?.let { game ->
            val para = HashMap<String, String>()
            para["game_id"] = game.gameId ?: ""
            para["game_type"] = game.gameType ?: ""
            para["pop_type"] = "8"
            val shortcutData = game.toShortcutData()
            // Both flags are set on the converted data before it goes to ShortcutUtils together
            // with the parameter map.
            shortcutData.autoPin = true
            shortcutData.autoUpdate = true
            ShortcutUtils.requestShortcut(shortcutData, para)
        }
    }

    /**
     * Replaces the layout manager and adapter and adds a fresh spacing decoration on each call.
     * Spacing is 12 dp in portrait and 20 dp in landscape.
     */
    fun updateData(view: RecyclerView, it: List<GameItem>) {
        val context = requireContext()
        view.layoutManager = GridLayoutManager(context, 4)
        view.adapter = GameMoreDialogAdapter(context, it, isPortrait).apply {
            setOnGameClickListener {
                // A game tap hands the item to the activity and then closes this dialog.
                onClickGame(it)
                popNavBackStack(this@GameMoreDialogFragment)
            }
        }
        view.addItemDecoration(
            SpaceItemDecoration(
                DeviceInfo.dpToPx(if (isPortrait) 12f else 20f, context),
                0,
                0,
                1
            )
        )
    }
}
