/*
 * Lists the actions of the game detail options dialog, each with a label string resource and an
 * optional icon, which only SHORTCUT has.
 */
package com.fenririx.play.game

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.xiaomi.glgm.R

enum class OptDialogType(@StringRes val descriptionId: Int, @DrawableRes val iconId: Int? = null) {
    FOLLOW(R.string.e0),
    UNFOLLOW(R.string.h0),
    SHARE(R.string.g0),
    FEEDBACK(R.string.f0),
    SHORTCUT(R.string.d0, R.drawable.E)
}
