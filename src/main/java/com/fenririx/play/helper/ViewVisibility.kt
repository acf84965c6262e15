/*
 * Shorthand extensions: hide sets a view to GONE, and show sets it to VISIBLE.
 */
package com.fenririx.play.helper

import android.view.View

fun View.hide() {
    this.visibility = View.GONE
}

fun View.show() {
    this.visibility = View.VISIBLE
}
