/*
 * Edit text whose drag handling returns false for events carrying no clip data, and returns false
 * instead of throwing when the base handler raises an exception.
 */
package com.fenririx.play.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.DragEvent
import androidx.appcompat.widget.AppCompatEditText

open class SafeEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatEditText(
    context, attrs, defStyleAttr
) {
    override fun onDragEvent(event: DragEvent): Boolean {
        try {
            return if (event.clipData == null) {
                false
            } else super.onDragEvent(event)
        } catch (e: Exception) {
            return false
        }
    }
}
