/*
 * Swaps in FragmentNavigatorHideShow as the fragment navigator for this nav host, built with the
 * host's context, child fragment manager and container id.
 */
package com.fenririx.play.binding

import android.view.View
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.R

class NavHostFragmentHideShow : NavHostFragment() {

    private val containerId: Int
        get() {
            val id = id
            // A fragment without a real id (0 or View.NO_ID, which is -1) falls back to the
            // library's default nav_host_fragment_container id.
            return if (id != 0 && id != View.NO_ID) id else R.id.nav_host_fragment_container
        }

    override fun createFragmentNavigator(): Navigator<out FragmentNavigator.Destination> {
        return FragmentNavigatorHideShow(
            requireContext(),
            childFragmentManager,
            containerId
        )
    }
}
