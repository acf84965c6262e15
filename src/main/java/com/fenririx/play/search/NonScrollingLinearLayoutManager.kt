/*
 * Works as a LinearLayoutManager that never allows horizontal scrolling, while vertical scrolling
 * is inherited unchanged.
 */
package com.fenririx.play.search

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class NonScrollingLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun canScrollHorizontally(): Boolean {
        return false
    }

}
