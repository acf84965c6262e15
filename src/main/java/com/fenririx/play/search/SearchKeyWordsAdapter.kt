/*
 * Lists up to five keyword suggestions, highlighting every case-insensitive match of searchContent
 * in blue and reporting a tapped keyword to onNameClickListener. updateData replaces the whole
 * list and redraws, and taps from any row share one debounce time.
 */
package com.fenririx.play.search

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.xiaomi.glgm.databinding.ItemSearchKeyWordBinding

import kotlin.math.abs

class SearchKeyWordsAdapter : RecyclerView.Adapter<SearchKeyWordsAdapter.SearchKeyWordViewHolder>() {
    private val keyWords = arrayListOf<String>()
    /**
     * Shared by all holders, so a second tap within one second on any row is dropped.
     */
    private var lastClickTime: Long = 0
    /**
     * Read at bind time; changing it alone does not redraw rows already bound.
     */
    var searchContent: String = ""
    var onNameClickListener: ((String) -> Unit)? = null

    override fun getItemCount(): Int {
        return keyWords.size.coerceAtMost(5) // 返回 keyWords 列表的大小和 5 中的较小值
    }

    /**
     * A null or empty list leaves the adapter empty.
     */
    fun updateData(keywordList: List<String>?) {
        keyWords.clear()
        if (!keywordList.isNullOrEmpty()) {
            keyWords.addAll(keywordList)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: SearchKeyWordViewHolder, position: Int) {
        holder.bindView(keyWords[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchKeyWordViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemSearchKeyWordBinding.inflate(inflater, parent, false)
        return SearchKeyWordViewHolder(binding)
    }

    inner class SearchKeyWordViewHolder(private val binding: ItemSearchKeyWordBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        private var keyWord: String? = null

        init {
            itemView.setOnClickListener(this)
        }

        private fun setHighlightStr(tv: TextView, str: String) {
            tv.text = ""
            val strLower = searchContent.lowercase()
            val resultBuilder = SpannableStringBuilder(str)
            // When searchContent is longer than str this is negative and the loop below does not
            // run.
            val maxStart = str.length - strLower.length

            // Checks every start, so overlapping matches are all colored: for searchContent "aa"
            // and str "aaa", maxStart is 1 and spans cover 0-2 and 1-3.
            for (start in 0..maxStart) {
                val subsequence = str.substring(start, start + strLower.length)
                if (subsequence.lowercase() == strLower) {
                    val highlightSpan = ForegroundColorSpan(Color.parseColor("#0084FF"))
                    resultBuilder.setSpan(highlightSpan, start, start + strLower.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            tv.append(resultBuilder)
        }

        fun bindView(keyWord: String) {
            this.keyWord = keyWord
            setHighlightStr(binding.tvTitle, keyWord)
        }

        override fun onClick(v: View?) {
            // Because of abs, a tap is also dropped if the clock moved back by less than a second.
            if (abs(System.currentTimeMillis() - lastClickTime) < 1000L) return
            keyWord?.let {
                onNameClickListener?.invoke(it)
            }
            // Stamped only after an accepted tap, so dropped taps do not extend the wait.
            lastClickTime = System.currentTimeMillis()
        }
    }
}
