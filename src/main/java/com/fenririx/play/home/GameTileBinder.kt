/*
 * Binds one game tile in a four-column grid, sizing the icon square from the screen width and
 * choosing the margin and background from the item's column.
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

class GameTileBinder(context: Context) {
    private val appContext = context
    /**
     * The width is computed once at construction. For example, a 1080 px screen at density 3 gives
     * (1080 - 144) / 4 = 234 px.
     */
    private val tileWidth = (DeviceInfo.getScreenWidth(appContext) - DeviceInfo.dpToPx(48F, appContext)) / 4
    private val margin = DeviceInfo.dpToPx(12F, appContext)

    private val tileBackgrounds = arrayOf(
        AppCompatResources.getDrawable(appContext, R.drawable.q),
        AppCompatResources.getDrawable(appContext, R.drawable.r),
        AppCompatResources.getDrawable(appContext, R.drawable.s),
        AppCompatResources.getDrawable(appContext, R.drawable.t)
    )

    fun bind(gameItem: GameItem, root: View) {
        root.contentDescription = gameItem.title
        // Tiles are laid out four per row; the start margin depends on the column
        (root.layoutParams as? RecyclerView.LayoutParams)?.let {
            // Columns 0, 1, 2 and 3 get 12, 8, 4 and 0 dp.
            it.marginStart = DeviceInfo.dpToPx(((3 - (gameItem.position % 4)) * 4).toFloat(), root.context)
        }

        root.findViewById<ImageView>(R.id.Z0)?.apply {
            layoutParams?.let {
                it.height = tileWidth
                it.width = tileWidth
            }

            ImageLoader.loadWithPlaceholder(gameItem.icon, this, R.drawable.W)
        }
        root.findViewById<TextView>(R.id.b5)?.apply {
            // The background repeats every four positions, so position 5 uses the second one.
            background = tileBackgrounds[(gameItem.position % 4)]
            text = gameItem.title
        }
    }
}
