package com.fenririx.play.ui

import android.view.View

/** Keeps the view from taking focus, so a field that only opens another page shows no cursor. */
fun View.disableAutoFocus() {
    isFocusable = false
    isFocusableInTouchMode = false
}
