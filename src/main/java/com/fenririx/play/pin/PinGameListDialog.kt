/*
 * Shows a bottom sheet listing the pinned games and lets the caller react through two callbacks
 * when a game is opened or unpinned. The dialog works on its own mutable copy of the list.
 * Unpinning removes the entry from that copy, animates the row out, reports it, calls onGameRemove
 * and closes the dialog once the list is empty. The show report is sent from onCreate with
 * whatever tab is set then, so setSourceTab has to come before the dialog is shown.
 */
package com.fenririx.play.pin

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageLoader
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.home.GameItem
import com.fenririx.play.ui.dialog.BaseDialog
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.DialogPinGameListBinding

/**
 * The list behind the pinned-games button: a tap on a row opens that game, "Unpin" takes it off
 * the list. Shown, clicked and removed games are reported as "pin_float" events of the tab it was
 * opened from.
 */
class PinGameListDialog(context: Context, games: List<GameItem>) : BaseDialog(context, R.style.a) {
    /**
     * A copy, so removals here leave the caller's list unchanged.
     */
    private val games = games.toMutableList()
    private var onGameClick: ((GameItem) -> Unit)? = null
    private var onGameRemove: ((GameItem) -> Unit)? = null
    /**
     * Stays empty until setSourceTab is called and is sent as is in every report.
     */
    private var sourceTab = ""

    fun setOnGameClick(callback: (GameItem) -> Unit) {
        onGameClick = callback
    }

    fun setOnGameRemove(callback: (GameItem) -> Unit) {
        onGameRemove = callback
    }

    fun setSourceTab(tab: String) {
        sourceTab = tab
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogPinGameListBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        // Full width and sized to its content, anchored to the bottom of the screen.
        window?.let {
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            it.setGravity(Gravity.BOTTOM)
        }
        setCanceledOnTouchOutside(true)
        binding.rvGames.layoutManager = LinearLayoutManager(context)
        binding.rvGames.adapter = Adapter()
        report("show", null)
    }

    private fun report(eventType: String, game: GameItem?) {
        // A linked map keeps the keys in insertion order. game_id is added only when a game with a
        // non-null id is given, so the show event carries none.
        val params = linkedMapOf("title" to "pin_list", "event_type" to eventType, "source_tab" to sourceTab)
        game?.gameId?.let { params["game_id"] = it }
        FirebaseReportHelper.reportWithParams("pin_float", params)
    }

    private class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = ViewCompat.requireViewById(view, R.id.pin_game_icon)
        val name: TextView = ViewCompat.requireViewById(view, R.id.pin_game_name)
        val remove: View = ViewCompat.requireViewById(view, R.id.pin_game_remove)
    }

    private inner class Adapter : RecyclerView.Adapter<Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_pin_game, parent, false))

        override fun getItemCount() = games.size

        /**
         * The listeners capture the game object, not the position, because positions shift as rows
         * are removed.
         */
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val game = games[position]
            holder.name.text = game.gameName
            ImageLoader.loadWithPlaceholder(game.iconUrl, holder.icon, R.drawable.game_icon_placeholder)
            holder.itemView.setOnClickListener {
                report("click", game)
                onGameClick?.invoke(game)
            }
            holder.remove.setOnClickListener {
                // Looks the game up again at click time; if it is already gone, for example after
                // a quick second tap on the same row, indexOf gives -1 and nothing more happens.
                val index = games.indexOf(game)
                if (index < 0) return@setOnClickListener
                games.removeAt(index)
                // notifyItemRemoved is used rather than a full refresh, so the other rows keep
                // their holders and slide into place. It must follow removeAt so the adapter sees
                // the new count.
                notifyItemRemoved(index)
                report("remove", game)
                // The callback runs after the local list has shrunk and before a possible dismiss.
                onGameRemove?.invoke(game)
                // Nothing left to show once the last game is unpinned.
                if (games.isEmpty()) dismiss()
            }
        }
    }
}
