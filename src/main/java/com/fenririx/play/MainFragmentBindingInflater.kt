/*
 * Singleton function that inflates a FragmentMainBinding from the given inflater, optional parent
 * and attach flag, returning a new binding per call.
 */
package com.fenririx.play

import android.view.LayoutInflater
import android.view.ViewGroup
import com.xiaomi.glgm.databinding.FragmentMainBinding

object MainFragmentBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> FragmentMainBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentMainBinding {
        return FragmentMainBinding.inflate(inflater, parent, attachToParent)
    }
}
