package com.fenririx.play.ui.widget

import android.content.Context
import android.util.AttributeSet

/**
 * A search field whose hint turns through the given words, one every three seconds, while the
 * carousel runs.
 */
class CarouselHintEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : SafeEditText(context, attrs, android.R.attr.editTextStyle) {
    private var items: List<String> = emptyList()
    private var index = 0
    private var running = false

    private val next = object : Runnable {
        override fun run() {
            if (items.size > 1) {
                index = (index + 1) % items.size
                hint = items[index]
            }
            postDelayed(this, 3000)
        }
    }

    fun setHintItems(list: List<String>) {
        items = list
        index = 0
        hint = list.firstOrNull()
        if (running) startCarousel()
    }

    fun startCarousel() {
        running = true
        removeCallbacks(next)
        postDelayed(next, 3000)
    }

    /** Stops the turning and returns the word shown as the hint now. */
    fun stopCarousel(): String {
        running = false
        removeCallbacks(next)
        return items.getOrNull(index).orEmpty()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(next)
        super.onDetachedFromWindow()
    }
}
