/*
 * Builds and shows a dialog of actions for the game held in the shared view model. onCreate has to
 * run first: it gets the application-scoped ShareViewModel and the activity-scoped
 * GameDetailDialogViewModel, reads the game, and takes the URL from the "EXTRA_URL" argument. The
 * option list is built lazily from that state when onCreateDialog creates the adapter. This class
 * handles share and shortcut itself, while follow, unfollow and feedback are posted to
 * dialogOptDataVM. Every choice is then reported as an analytics event and the dialog is
 * dismissed.
 */
package com.fenririx.play.game

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.fenririx.play.ShareViewModel
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.game.shortcut.ShortcutUtils
import com.fenririx.play.home.GameItem
import com.fenririx.play.ui.base.BaseDataBindingApplication
import com.xiaomi.glgm.R

import app.miui.AppContextHolder as ApplicationDelegate

import miuix.appcompat.app.AlertDialog

import p7.ToastCompat

class OptDialogFragment: DialogFragment() {
    /**
     * The list is lazy so that it reads gameItem only after onCreate has set it, and it is built
     * once per fragment. For example, a followed game whose shortcut is not supported gives
     * UNFOLLOW, SHARE and FEEDBACK.
     */
    private val types by lazy {
        mutableListOf<OptDialogType>().also {
            gameItem?.also { g ->
                it.add(
                    if (g.isFollowed) OptDialogType.UNFOLLOW else OptDialogType.FOLLOW)
            }
            it.add(OptDialogType.SHARE)
            it.add(OptDialogType.FEEDBACK)
            gameItem?.also { g ->
                val gameId = g.gameId ?: ""
                // SHORTCUT is offered only when shortcuts are supported, this game has none yet,
                // and the permission state is not 1.
                if (ShortcutUtils.isShortcutSupported() && !ShortcutUtils.hasShortcut(gameId) && ShortcutUtils.getPermissionState() != 1) {
                    it.add(OptDialogType.SHORTCUT)
                }
            }
        }.toList()
    }

    private var gameItem: GameItem? = null
    private lateinit var shareViewModel: ShareViewModel
    private lateinit var gameDetailDialogViewModel: GameDetailDialogViewModel
    private var gameUrl: String = ""

    private fun reportPopEvent(type: OptDialogType) {
        // The when covers every enum value with no else branch, so adding an OptDialogType makes
        // this fail to compile until that type gets an event name.
        val eventType = when(type) {
            OptDialogType.FOLLOW -> "add_favorites"
            OptDialogType.UNFOLLOW -> "remove_favorites"
            OptDialogType.SHARE -> "click_share"
            OptDialogType.FEEDBACK -> "click_report"
            OptDialogType.SHORTCUT -> "click_shortcut"
        }
        mutableMapOf<String, String>().also {
            it["event_type"] = eventType
            it["game_id"] = gameItem?.gameId?: ""
        }.also {
            FirebaseReportHelper.reportWithParams("game_page_detail",  it)
        }
    }

    private fun share() {
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_TEXT, gameUrl)
        intent.type = "text/plain"
        // Any exception from starting the chooser, such as when no activity can be found, is
        // caught here and shown as a toast.
        val shareIntent = Intent.createChooser(intent, null)
        try {
            requireContext().startActivity(shareIntent)
        } catch (e: Exception) {
            ToastCompat.makeText(
                requireContext(),
                R.string.P0,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun shortcut() {
        // Without a game there is nothing to create, so the method returns. If toShortcutData
        // gives null, the parameters are built but no shortcut is made.
        gameItem?: return
        HashMap<String, String>().let {
            it["game_id"] = gameItem?.gameId ?: ""
            it["game_type"] = gameItem?.gameType ?: ""
            it["pop_type"] = "8"
            // Before the shortcut is created, its data is marked as needing login and vertical
            // rotation.
            gameItem?.toShortcutData()?.apply {
                needLogin = true
                verticalRotation = true
            }?.apply {
                ShortcutUtils.createShortcut(this, it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The application object is used as the ViewModelStore, so this ShareViewModel outlives
        // the activity, and playingGame comes from it.
        shareViewModel = ViewModelProvider(
            requireActivity().application as BaseDataBindingApplication,
            ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
        ).get(ShareViewModel::class.java)

        gameDetailDialogViewModel = ViewModelProvider(requireActivity()).get<GameDetailDialogViewModel>(GameDetailDialogViewModel::class.java)
        gameItem = shareViewModel.playingGame
        gameUrl = arguments?.getString("EXTRA_URL")?:""
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        // The layout is inflated with the application context, not the activity, and is then
        // handed to the builder as the dialog's view.
        val view = LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.W, null, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.c3)
        val adapter = OptDialogAdapter(types).apply {
            // Reporting and dismissing run after every choice, including those only posted to the
            // view model; postValue delivers its value later on the main thread.
            onItemClickListener = {
                when (it) {
                    OptDialogType.SHARE -> share()
                    OptDialogType.SHORTCUT -> {
                        shortcut()
                    }
                    else -> {
                        gameDetailDialogViewModel.dialogOptDataVM.postValue(it)
                    }
                }
                reportPopEvent(it)
                dialog?.dismiss()
            }
        }
        recyclerView.adapter = adapter
        builder.setView(view)
        return builder.create()
    }
}
