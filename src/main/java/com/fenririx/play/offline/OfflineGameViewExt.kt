/*
 * Sets up the offline game list when a ViewStub is inflated. The inflate listener is registered
 * first, and then the stub is inflated at once. The listener passes the new view to `inflated`,
 * binds it and attaches an OfflineGameAdapter. It also adds a 12dp gap before every item except
 * the first.
 */
package com.fenririx.play.offline

import android.graphics.Rect
import android.view.View
import android.view.ViewStub
import androidx.recyclerview.widget.RecyclerView
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.home.GameItem
import com.xiaomi.glgm.databinding.LayoutOfflineGameBinding

fun ViewStub.inflateOfflineGameView(
    offlineGameList: List<GameItem>,
    from: String,
    inflated: (View) -> Unit,
    onItemClick: (GameItem) -> Unit
) {
    // This must be set before inflate() below, or it would never run.
    this.setOnInflateListener { _, view ->
        inflated.invoke(view)
        LayoutOfflineGameBinding.bind(view).let {
            val adapter = OfflineGameAdapter(offlineGameList, from) { gameItem ->
                onItemClick(gameItem)
            }
            it.rvOfflineGame.setHasFixedSize(true)
            it.rvOfflineGame.adapter = adapter
            it.rvOfflineGame.addItemDecoration(object : RecyclerView.ItemDecoration() {
                // Converted once per decoration, using the stub's context.
                private val offset = DeviceInfo.dpToPx(12f, this@inflateOfflineGameView.context)
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Position 0 gets no offset, so gaps appear only between items. Five items
                    // give four gaps, 48dp in total.
                    if (parent.getChildLayoutPosition(view) > 0) {
                        outRect.left = offset
                    }
                }
            })
        }
    }
    // A ViewStub can be inflated only once, so this function is meant to be called once per stub.
    inflate()
}
