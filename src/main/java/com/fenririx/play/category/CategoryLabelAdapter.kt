/*
 * Shows category labels as fixed-size cells whose size comes from the screen width, and reports a
 * tapped label through onLabelClickListener. updateData replaces the whole list, while a Boolean
 * change payload restyles only the selection state without rebinding the title. Each view holder
 * keeps the label it last bound so its click handler can hand that label back.
 */
package com.fenririx.play.category

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.miui.AppContextHolder
import com.fenririx.play.helper.DeviceInfo
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.ItemCategoryLabelBinding

class CategoryLabelAdapter :
    RecyclerView.Adapter<CategoryLabelAdapter.CategoryLabelViewHolder>() {

    private var labelList = mutableListOf<CategoryLabel>()
    /**
     * Example: on a 1080 px wide screen, 1080*3/13 is 249 by integer division, and the height
     * 249*62/92 is 167.
     */
    private val itemWidth =
        DeviceInfo.getScreenWidth(AppContextHolder.appContext) * 3 / 13
    private val itemHeight = itemWidth * 62 / 92
    var onLabelClickListener: ((CategoryLabel) -> Unit)? = null

    override fun getItemCount(): Int {
        return labelList.size
    }

    fun updateData(labelData: List<CategoryLabel>) {
        // An empty list is ignored, so the labels already shown stay.
        if (labelData.isEmpty()) {
            return
        }
        labelList.clear()
        labelList.addAll(labelData)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryLabelViewHolder {
        val binding =
            ItemCategoryLabelBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CategoryLabelViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CategoryLabelViewHolder, position: Int) {
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        holder.bindView(labelList[position])
    }

    override fun onBindViewHolder(
        holder: CategoryLabelViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Only the first payload is checked. When it is a Boolean, only the selected styling
        // changes; otherwise the full bind runs.
        if (payloads.isNotEmpty() && payloads[0] is Boolean) {
            holder.updateView(payloads[0] as Boolean)
        } else {
            onBindViewHolder(holder, position)
        }
    }

    inner class CategoryLabelViewHolder(val binding: ItemCategoryLabelBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        private var categoryLabel: CategoryLabel? = null

        init {
            itemView.setOnClickListener(this)
            // Every cell gets the same size from the adapter fields, applied once per holder when
            // it is created.
            itemView.layoutParams?.let {
                it.width = itemWidth
                it.height = itemHeight
            }
        }

        fun bindView(categoryLabel: CategoryLabel) {
            this.categoryLabel = categoryLabel
            binding.tvLabel.text = categoryLabel.title
            binding.root.contentDescription = categoryLabel.title
            updateView(categoryLabel.selected)
        }

        override fun onClick(v: View?) {
            categoryLabel?.let {
                onLabelClickListener?.invoke(it)
            }
        }

        /**
         * A selected cell shows both indicator images, uses color o at 18 sp and takes focus. An
         * unselected cell hides them, uses color p at 12 sp and drops focus.
         */
        fun updateView(selected: Boolean) {
            binding.root.isSelected = selected
            binding.ivLabel.visibility = if (selected) View.VISIBLE else View.GONE
            binding.ivDot.visibility = if (selected) View.VISIBLE else View.GONE
            if (selected) {
                binding.tvLabel.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.o
                    )
                )
                binding.tvLabel.textSize = 18f
                binding.tvLabel.requestFocus()
            } else {
                binding.tvLabel.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.p
                    )
                )
                binding.tvLabel.textSize = 12f
                binding.tvLabel.clearFocus()
            }
        }
    }
}
