/*
 * Holds a pair of icon strings, one for light and one for dark appearance.
 */
package com.fenririx.play.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AiGameIcon(
    val light: String,
    val dark: String
) : Parcelable
