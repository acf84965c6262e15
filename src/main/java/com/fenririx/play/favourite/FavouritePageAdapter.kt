/*
 * Feeds a ViewPager2 from a mutable list of fragments passed in; addFragment appends to that list
 * and notifies the pager of the new last position so it creates that page.
 */
package com.fenririx.play.favourite

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.fenririx.play.ui.base.BaseFragment

class FavouritePageAdapter(fm: Fragment, private val fragmentList: MutableList<BaseFragment<*>>) : FragmentStateAdapter(fm) {

    override fun createFragment(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getItemCount(): Int {
        return fragmentList.size
    }

    fun addFragment(fragment: BaseFragment<*>) {
        val size = fragmentList.size

        fragmentList.add(fragment)

        notifyItemInserted(size)
    }
}
