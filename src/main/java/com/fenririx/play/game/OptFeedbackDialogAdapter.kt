/*
 * Shows FeedbackSelectedItem rows whose icon reflects each item's isSelected flag, and flips that
 * flag on tap. The items in mData are changed in place, so the caller's list holds the current
 * selection. The listener receives the item after its flag has flipped.
 */
package com.fenririx.play.game

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xiaomi.glgm.R

class OptFeedbackDialogAdapter(private val mData: List<FeedbackSelectedItem>) :
    RecyclerView.Adapter<OptFeedbackDialogAdapter.ViewHolder>() {

    private var onItemClickListener: ((FeedbackSelectedItem) -> Unit)? = null

    fun setOnItemClickListener(listener: (FeedbackSelectedItem) -> Unit) {
        onItemClickListener = listener
    }

    override fun getItemCount() = mData.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(mData[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.o0, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private var feedbackItem: FeedbackSelectedItem? = null
        var mTextView: TextView = itemView.findViewById<TextView>(R.id.a8)!!
        var mIcon: ImageView = itemView.findViewById<ImageView>(R.id.F2)!!

        init {
            itemView.setOnClickListener(this)
        }

        fun bindView(feedbackItem: FeedbackSelectedItem) {
            this.feedbackItem = feedbackItem
            mTextView.text = feedbackItem.title
            mIcon.visibility = View.VISIBLE
            // Visibility is reset on every bind, and the icon follows isSelected, so a rebind
            // after a toggle shows the new state.
            mIcon.setImageResource(if (feedbackItem.isSelected) R.drawable.l0 else R.drawable.m0)
        }

        override fun onClick(v: View?) {
            feedbackItem?.let {
                it.isSelected = !it.isSelected
                // notifyItemChanged rebinds this row so its icon matches the flipped flag, and the
                // listener is then called with the updated item.
                notifyItemChanged(adapterPosition)
                onItemClickListener?.invoke(it)
            }
        }
    }
}
