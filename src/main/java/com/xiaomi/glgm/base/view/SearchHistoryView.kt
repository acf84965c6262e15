/*
 * Shows up to ten search-history strings as a horizontal row of clickable text views separated by
 * thin dividers. setTags clears the row and then appends each string through addTag and
 * addTagView. tagViews mirrors the added children, dividers included, and is used for index checks
 * and for numbering each view's tag. A registered OnTagClickListener receives the index and text
 * of a clicked entry.
 */
package com.xiaomi.glgm.base.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.xiaomi.glgm.R

class SearchHistoryView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private var tags: List<String> = listOf()
    /**
     * Holds text views and dividers together, so its size counts both.
     */
    private var tagViews: MutableList<View> = mutableListOf()
    private var onTagClickListener: OnTagClickListener? = null

    init {
        gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * Inserts a tag view at the given position, preceded by a divider unless it is the first.
     */
    fun addTagView(tag: String, index: Int) {

        // Out-of-range indexes are dropped silently. Appending at tagViews.size is always
        // accepted.
        if (index < 0 || index > tagViews.size) {
            return
        }

        // A divider is added before every entry except one placed at index 0, so the first entry
        // of a fresh row has none.
        if (index > 0) {
            val divider = View(context)
            val params = LinearLayout.LayoutParams(
                resources.getDimensionPixelOffset(R.dimen.home_corner_ad_search_divider_width),
                resources.getDimensionPixelOffset(R.dimen.dp_43))
            divider.layoutParams = params
            divider.setBackgroundColor(resources.getColor(R.color.dividerColor))
            tagViews.add(index, divider)
            addView(divider)
        }

        val tagView = TextView(context)
        tagView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Reports the index captured at creation. It counts dividers, so tags appended by
                // setTags report 0, 1, 3, 5 and so on.
                onTagClickListener?.onTagClick(index, tag)
            }
        })

        tagView.setPadding(
            resources.getDimensionPixelOffset(R.dimen.home_corner_ad_search_tag_padding),
            resources.getDimensionPixelOffset(R.dimen.dp_10),
            resources.getDimensionPixelOffset(R.dimen.home_corner_ad_search_tag_padding),
            resources.getDimensionPixelOffset(R.dimen.dp_10)
        )
        tagView.setTextColor(resources.getColor(R.color.search_color))
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        tagView.text = tag


        tagViews.add(index, tagView)

        if (index < tagViews.size) {
            // Renumbers every view's tag to its position in tagViews after the insert.
            for ((index, view) in tagViews.withIndex()) {
                view.tag = index
            }
        } else {
            tagView.tag = index
        }

        addView(tagView)
    }

    fun setOnTagClickListener(onTagClickListener: OnTagClickListener) {
        this.onTagClickListener = onTagClickListener
    }

    fun setTags(tags: List<String>) {
        // Keeps only the first ten entries. A list of ten or fewer is kept as given.
        this.tags = if (tags.size > 10) {
            tags.subList(0, 10)
        } else {
            tags
        }

        clearTags()
        if (this.tags.isEmpty()) {
            return
        }
        for (tag in this.tags) {
            // Appending at tagViews.size keeps input order in the row.
            addTag(tag, tagViews.size)
        }
        postInvalidate()
    }

    /**
     * Clears all tags.
     */
    fun clearTags() {
        tagViews.clear()
        removeAllViews()
        postInvalidate()
    }

    fun addTag(tag: String, index: Int) {
        addTagView(tag, index)
        postInvalidate()
    }

    interface OnTagClickListener {
        fun onTagClick(index: Int, text: String?)
    }
}
