/*
 * Shows a list of dialog options as rows, each with a text label and an optional icon, and hands
 * the clicked option to a callback. onCreateViewHolder inflates a row and onBindViewHolder gives
 * its option to the holder, which keeps it for later clicks. A click is dropped when ActionGuard
 * refuses it, when nothing has been bound yet, or when no listener is set.
 */
package com.fenririx.play.game

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenririx.play.helper.ActionGuard
import com.xiaomi.glgm.R

import app.miui.AppContextHolder as ApplicationDelegate

class OptDialogAdapter(private val mData: List<OptDialogType>) :
    RecyclerView.Adapter<OptDialogAdapter.ViewHolder>() {
    /**
     * Read when a click happens, not when the adapter is built, so it can be assigned after
     * construction; while null, clicks do nothing.
     */
    var onItemClickListener: ((OptDialogType) -> Unit)? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(mData[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.X, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        var mTextView: TextView
        var mIcon: ImageView
        /**
         * The option from the last bindView call; it stays null until the first bind, so an early
         * click is ignored.
         */
        private var optItem: OptDialogType? = null

        init {
            itemView.setOnClickListener(this)
            mTextView = itemView.findViewById(R.id.A5)
            mIcon =itemView.findViewById(R.id.o1)
        }

        fun bindView(optItem: OptDialogType) {
            this.optItem = optItem
            mTextView.text = ApplicationDelegate.getContext().getString(optItem.descriptionId)
            // The icon is hidden with GONE when the option has no iconId, so a reused row never
            // keeps the icon of a previous option.
            optItem.iconId?.also {
                mIcon.visibility = View.VISIBLE
                mIcon.setImageResource(mData[position].iconId!!)
            } ?: run {
                mIcon.visibility = View.GONE
            }
        }

        override fun onClick(v: View?) {
            if (!ActionGuard.isClickAllowed()) {
                return
            }
            optItem?.also {
                onItemClickListener?.let { l -> l(it) }
            }
        }
    }
}
