/*
 * Exposes the generated FragmentCategoryBinding inflate function as a plain function value.
 */
package com.fenririx.play.category

import android.view.LayoutInflater
import android.view.ViewGroup
import com.xiaomi.glgm.databinding.FragmentCategoryBinding

/**
 * Arguments are the inflater, optional parent and whether to attach.
 */
val CategoryFragmentBindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentCategoryBinding =
    FragmentCategoryBinding::inflate
