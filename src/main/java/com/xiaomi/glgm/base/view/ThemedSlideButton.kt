/*
 * Presents a SlideButton whose small-circle colors come from theme color resources instead of
 * defaults.
 */
package com.xiaomi.glgm.base.view

import android.content.Context
import androidx.core.content.ContextCompat
import android.util.AttributeSet
import com.xiaomi.glgm.R

class ThemedSlideButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SlideButton(context, attrs, defStyleAttr) {
    init {
        // Passes five resolved colors in order. The last two come from the same resource,
        // slide_button_circle_colors.
        setSmallCircleModel(
            ContextCompat.getColor(context, R.color.slide_button_circle_start),
            ContextCompat.getColor(context, R.color.slide_button_circle_middle),
            ContextCompat.getColor(context, R.color.slide_button_circle_end),
            ContextCompat.getColor(context, R.color.slide_button_circle_colors),
            ContextCompat.getColor(context, R.color.slide_button_circle_colors)
        )
    }
}
