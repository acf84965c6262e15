/*
 * Binds one game cell of a four-column grid: the constructor fixes the cell icon size and four
 * rotating title backgrounds, then bindGameItem applies the item's title, icon and a
 * position-based start margin to an already inflated view.
 */
package com.fenririx.play.home

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.fenririx.play.helper.DeviceInfo
import com.xiaomi.glgm.R
import app.image.ImageLoader

class GameItemViewBinder(private val context: Context) {
    /**
     * Four equal columns from the screen width less 48 dp; e.g. a 1080 px screen where dpToPx
     * gives 144 yields (1080 - 144) / 4 = 234 px per icon side.
     */
    private val itemWidth = (DeviceInfo.getScreenWidth(context) - DeviceInfo.dpToPx(48f, context)) / 4
    private val spacing = DeviceInfo.dpToPx(12f, context)
    private val rankBackgrounds = arrayOf(
        AppCompatResources.getDrawable(context, R.drawable.bg_game_title_1),
        AppCompatResources.getDrawable(context, R.drawable.bg_game_title_2),
        AppCompatResources.getDrawable(context, R.drawable.bg_game_title_3),
        AppCompatResources.getDrawable(context, R.drawable.bg_game_title_4)
    )

    fun bindGameItem(gameItem: GameItem, root: View) {
        val contentDesc = gameItem.title
        root.contentDescription = contentDesc
        val lp = root.layoutParams as? RecyclerView.LayoutParams
        // The margin shrinks across each row of four: positions 0, 1, 2 and 3 get 12, 8, 4 and 0
        // dp, and it is set only when the params are RecyclerView ones.
        if(lp != null) lp.marginStart = DeviceInfo.dpToPx(4f * (3-(gameItem.position % 4)), root.context)
        root.findViewById<ImageView?>(R.id.iv_game_icon)?.also {
            it.layoutParams?.width = itemWidth
            it.layoutParams?.height = itemWidth
            ImageLoader.loadWithPlaceholder(gameItem.iconUrl, it, R.drawable.ic_game_placeholder)
        }
        root.findViewById<TextView?>(R.id.tv_game_title)?.also {
            it.background = rankBackgrounds[gameItem.position % 4]
            it.text = contentDesc
        }
    }

}
