/*
 * Shows a fixed list of hot search words as ranked rows. Each row shows the word, its 1-based rank
 * tinted by rank, and a hot icon, and a tap passes the word's title to onHotWordClickListener. The
 * holder keeps the last bound word so its click handler reports that word.
 */
package com.fenririx.play.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.ItemHotSearchWordBinding

import app.miui.AppContextHolder

import java.util.Locale

class SearchHotWordsAdapter(private val hotWords: List<SearchHotWord>) :
    RecyclerView.Adapter<SearchHotWordsAdapter.SearchHotWordsViewHolder>() {

    /**
     * Set by the owner; clicks do nothing while it is null.
     */
    var onHotWordClickListener: ((String) -> Unit)? = null


    override fun getItemCount(): Int {
        return hotWords.size
    }

    override fun onBindViewHolder(holder: SearchHotWordsViewHolder, position: Int) {
        if ( position != RecyclerView.NO_POSITION) {
            holder.bind(hotWords[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchHotWordsViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemHotSearchWordBinding.inflate(inflater, parent, false)
        return SearchHotWordsViewHolder(binding)
    }


    inner class SearchHotWordsViewHolder(private val binding: ItemHotSearchWordBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        private var searchHotWord: SearchHotWord? = null

        init {
            itemView.setOnClickListener(this)
        }

        /**
         * Ranks 1, 2 and 3 get their own colors; every other rank, including 0, uses the default
         * color.
         */
        private fun getIndexColor(index: Int): Int {
            return when (index) {
                1 -> ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.hot_word_index_first)
                2 -> ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.hot_word_index_second)
                3 -> ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.hot_word_index_third)

                else -> ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.hot_word_index_default)
            }
        }

        fun bind(searchHotWord: SearchHotWord) {
            this.searchHotWord = searchHotWord
            with(binding) {
                tvContent.text = searchHotWord.title

                // The rank comes from the holder's adapter position, not from the bound item:
                // position 0 shows "1" in the first color, and position 4 shows "5" in the default
                // color.
                tvIndex.setTextColor(getIndexColor(bindingAdapterPosition + 1))
                tvIndex.text = String.format(Locale.getDefault(), "%d", bindingAdapterPosition + 1)

                // Only a hot value of exactly 1 shows the icon; 0, 2 or any other value hides it.
                val isHot = searchHotWord.hot == 1
                ivHot.isVisible = isHot
            }
        }

        override fun onClick(v: View?) {
            searchHotWord?.let {
                onHotWordClickListener?.invoke(it.title)
            }
        }
    }


}
