package com.fenririx.play.helper

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

object ActivityStateHelper {

    /**
     * True when there is no context, or its activity (found through ContextWrappers) is finishing
     * or destroyed. A context with no activity behind it, such as the application, counts as live.
     */
    @JvmStatic
    fun isFinishingOrDestroyed(context: Context?): Boolean {
        var c = context ?: return true
        while (c !is Activity) c = (c as? ContextWrapper)?.baseContext ?: return false
        return c.isFinishing || c.isDestroyed
    }

    /** Clips the view to a rectangle with rounded corners of radius px. */
    @JvmStatic
    fun applyCornerRadius(view: View, radius: Int) {
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(v: View, outline: Outline) =
                outline.setRoundRect(0, 0, v.width, v.height, radius.toFloat())
        }
        view.clipToOutline = true
    }
}
