/*
 * A singleton function object that inflates FragmentMultiGameDetailBinding, matching the
 * (inflater, parent, attach) signature wherever a binding factory function is expected.
 */
package com.fenririx.play.game.multiPlayer

import android.view.LayoutInflater
import android.view.ViewGroup
import com.xiaomi.glgm.databinding.FragmentMultiGameDetailBinding

object MultiGameDetailBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> FragmentMultiGameDetailBinding {
    override fun invoke(inflater: LayoutInflater, viewGroup: ViewGroup?, attach: Boolean):
            FragmentMultiGameDetailBinding {
        return FragmentMultiGameDetailBinding.inflate(inflater, viewGroup, attach)
    }
}
