/*
 * Feeds a list of emoji items into a RecyclerView. Each item's image URL is loaded with Glide into
 * the row's ImageView, and taps go to the caller's callback. setData replaces the whole list and
 * redraws every row.
 */
package com.fenririx.play.interaction.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.fenririx.play.interaction.model.EmojiItem
import com.xiaomi.glgm.R

/**
 * 表情栏 RecyclerView Adapter
 */
class EmojiBarAdapter(
    private val onItemClick: (EmojiItem) -> Unit
) : RecyclerView.Adapter<EmojiBarAdapter.ViewHolder>() {

    private val items = mutableListOf<EmojiItem>()

    /**
     * Copies into the adapter's own list, so later changes to the caller's list are not shown
     * until setData runs again; an empty list yields zero rows.
     */
    fun setData(data: List<EmojiItem>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.interact_emoji_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        Glide.with(holder.ivEmoji.context)
            .load(item.emojiUrl)
            .into(holder.ivEmoji)
        // Tags each row by position, e.g. the first row is emoji_item_0.
        holder.itemView.contentDescription = "emoji_item_$position"
        // The listener captures this row's item, so a recycled holder gets the new item's click
        // when it is rebound.
        holder.itemView.setOnClickListener { onItemClick(item) }
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivEmoji: ImageView = itemView.findViewById<ImageView>(R.id.l2)!!
    }
}
