/*
 * A horizontally scrolling strip of tab views kept in sync with a ViewPager2. Tab clicks move the
 * pager. PageChangeListener.onPageSelected updates selectedView, notifies the TabSelectionListener
 * and scrolls the tab into view. setCurrentItem and the first-tab selection in addTab and
 * setupWithViewPager also call it directly. The attached flag keeps the callback from being
 * registered twice across setupWithViewPager and window attach/detach. Pager positions are used as
 * indices into tabViews.
 */
package com.fenririx.play.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2

class HorizontalTabLayout: HorizontalScrollView, View.OnClickListener {

    interface TabSelectionListener {

        fun onTabSelected(tab: View, position: Int)

        fun onTabUnselected(tab: View)

    }

    private var tabSelectionListener: TabSelectionListener? = null

    private lateinit var rootLayout: LinearLayout

    private var selectedView: View? = null

    private var viewPager: ViewPager2? = null

    private val pageChangeListener = PageChangeListener()

    private val tabViews = ArrayList<View>()

    /**
     * Reused buffer for getLocationInWindow on each scroll.
     */
    private val location = IntArray(2)

    constructor(context: Context, attrs: AttributeSet?)
            : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initRootLayout()
    }

    private fun initRootLayout() {
        rootLayout = LinearLayout(context)
        rootLayout.orientation = LinearLayout.HORIZONTAL

        this.addView(rootLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /**
     * The absolute window x of rootLayout is taken as the scroll offset. With an offset of 100 and
     * a width of 300, a tab at 350..450 scrolls right by 450-400=50. A tab at 80..150 scrolls left
     * by 80-100=-20. A fully visible tab gives 0.
     */
    private fun scrollToTab(tab: View) {
        rootLayout.getLocationInWindow(location)
        val scrollAmount = kotlin.math.abs(location[0])
        smoothScrollBy(
            // positive if we need to scroll to right
            // else scroll to left
            when {
                scrollAmount + width < tab.right ->
                    tab.right - (scrollAmount + width)
                scrollAmount > tab.left ->
                    tab.left - scrollAmount
                else -> 0
            }, 0
        )
    }

    fun addTab(tab: View) {
        rootLayout.addView(tab)
        tabViews.add(tab)
        tab.setOnClickListener(this)
        // When a pager is already set and nothing is selected, adding a tab selects index 0.
        if (viewPager != null && selectedView == null) {
            pageChangeListener.onPageSelected(0)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Re-registers after a detach. The flag avoids a duplicate of setupWithViewPager's
        // registration.
        if (viewPager != null && !pageChangeListener.attached) {
            viewPager?.registerOnPageChangeCallback(pageChangeListener)
            pageChangeListener.attached = true
        }
    }

    override fun onClick(v: View?) {
        val clickedItem = v ?: return
        // Clicking the selected tab is ignored. Without a pager a click changes nothing.
        if (selectedView == clickedItem) return
        viewPager?.setCurrentItem(tabViews.indexOf(clickedItem), false)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        viewPager?.unregisterOnPageChangeCallback(pageChangeListener)
        pageChangeListener.attached = false
    }

    fun setCurrentItem(position: Int) {
        if (position < 0 || position >= tabViews.size) return
        // Selects directly so the tab updates even without a pager. The pager's own callback then
        // finds the same tab and returns early.
        pageChangeListener.onPageSelected(position)
        viewPager?.setCurrentItem(position, false)
    }

    fun setOnTabSelectedListener(onTabSelectedListener: TabSelectionListener) {
        this.tabSelectionListener = onTabSelectedListener
        // A listener set late is told the current selection immediately.
        val selectedView = this.selectedView
        if (selectedView != null) {
            onTabSelectedListener.onTabSelected(selectedView, tabViews.indexOf(selectedView))
        }
    }

    fun setupWithViewPager(viewPager: ViewPager2) {
        this.viewPager = viewPager
        if (!pageChangeListener.attached) {
            viewPager.registerOnPageChangeCallback(pageChangeListener)
            pageChangeListener.attached = true
        }
        if (tabViews.isNotEmpty() && selectedView == null) {
            pageChangeListener.onPageSelected(0)
        }
    }

    private inner class PageChangeListener: ViewPager2.OnPageChangeCallback() {

        var attached = false

        override fun onPageSelected(position: Int) {
            // Positions map straight onto tabViews, so each page position needs a tab at the same
            // index.
            val tab = tabViews[position]
            if (tab == selectedView) return
            // The new tab is reported as selected before the old one is reported as unselected.
            tabSelectionListener?.onTabSelected(tab, position)
            selectedView?.let { tabSelectionListener?.onTabUnselected(it) }
            selectedView = tab
            scrollToTab(tab)
        }
    }

}
