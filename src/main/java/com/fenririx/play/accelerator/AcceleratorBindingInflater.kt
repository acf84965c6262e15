/*
 * Holds the generated binding's inflate method as a function value for inflating the accelerator
 * layout.
 */
package com.fenririx.play.accelerator

import android.view.LayoutInflater
import android.view.ViewGroup
import com.xiaomi.glgm.databinding.FragmentAcceleratorBinding

internal val AcceleratorBindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentAcceleratorBinding
        = FragmentAcceleratorBinding::inflate
