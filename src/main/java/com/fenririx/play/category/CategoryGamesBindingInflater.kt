/*
 * Exposes the generated FragmentCategoryGamesBinding inflate function as a plain function value.
 */
package com.fenririx.play.category

import android.view.LayoutInflater
import android.view.ViewGroup
import com.xiaomi.glgm.databinding.FragmentCategoryGamesBinding

/**
 * Arguments are the inflater, optional parent and whether to attach.
 */
val CategoryGamesBindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentCategoryGamesBinding =
    FragmentCategoryGamesBinding::inflate
