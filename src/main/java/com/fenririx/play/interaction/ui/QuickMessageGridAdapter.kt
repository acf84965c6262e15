/*
 * Shows quick-message texts in a RecyclerView, binding each item's content to its row and calling
 * back with the item on tap. The two-column grid comes from the GridLayoutManager that
 * InteractionPanelDialog sets. setData replaces the whole list and redraws every row.
 */
package com.fenririx.play.interaction.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenririx.play.interaction.model.QuickMessageItem
import com.xiaomi.glgm.R

/**
 * 快捷消息 2 列网格 RecyclerView Adapter
 */
class QuickMessageGridAdapter(
    private val onItemClick: (QuickMessageItem) -> Unit
) : RecyclerView.Adapter<QuickMessageGridAdapter.ViewHolder>() {

    private val items = mutableListOf<QuickMessageItem>()

    /**
     * Copies the items into the adapter's own list, so the caller's list is not shared; an empty
     * list shows no rows.
     */
    fun setData(data: List<QuickMessageItem>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.J0, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.tvMessage.text = item.content
        // Tags each row by position, e.g. the third row is quick_msg_2.
        holder.itemView.contentDescription = "quick_msg_$position"
        holder.itemView.setOnClickListener { onItemClick(item) }
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The inflated row layout's root must itself be a TextView, or this cast throws when a
         * holder is created.
         */
        val tvMessage: TextView = itemView as TextView
    }
}
