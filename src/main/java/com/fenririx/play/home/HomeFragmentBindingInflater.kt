/*
 * Stores FragmentHomeBinding's inflate as a function value taking inflater, parent and attach
 * flag.
 */
package com.fenririx.play.home

import android.view.LayoutInflater
import android.view.ViewGroup
import com.xiaomi.glgm.databinding.FragmentHomeBinding

internal val _binding: (LayoutInflater, ViewGroup?, Boolean) -> FragmentHomeBinding =
    FragmentHomeBinding::inflate
