/*
 * Four font families, each built from a single font resource inside lazy, so a resource is loaded
 * only when its property is first read, then reused.
 */
package com.fenririx.play.ui

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.xiaomi.glgm.R

object AppFonts {

    val primaryFontFamily: FontFamily by lazy {
        FontFamily(
            Font(R.font.b)
        )
    }

    val secondaryFontFamily: FontFamily by lazy {
        FontFamily(
            Font(R.font.c)
        )
    }

    val tertiaryFontFamily: FontFamily by lazy {
        FontFamily(
            Font(R.font.d)
        )
    }

    private val quaternaryFontFamily: FontFamily by lazy {
        FontFamily(
            Font(R.font.e)
        )
    }
}
