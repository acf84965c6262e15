/*
 * Holds FragmentSearchBinding's inflate method as a function value that takes an inflater, a
 * parent and an attach flag.
 */
package com.fenririx.play.search

import android.view.LayoutInflater
import android.view.ViewGroup
import com.xiaomi.glgm.databinding.FragmentSearchBinding

val SearchFragmentBindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentSearchBinding = FragmentSearchBinding::inflate
