/*
 * Shows a list of MoreDialogType options as icon-and-text rows in a RecyclerView and reports the
 * tapped option to a single listener. Each row's text size and icon margins are set once in the
 * ViewHolder from the adapter-wide isPortrait flag. bindView only swaps the text and icon, so
 * recycled rows keep that sizing. The listener lambda is read at tap time, so
 * setOnItemClickListener works whether it is called before or after rows exist.
 */
package com.fenririx.play.game

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.miui.AppContextHolder
import com.fenririx.play.helper.ActionGuard
import com.fenririx.play.helper.DeviceInfo
import com.xiaomi.glgm.R

class GameMoreDialogOptAdapter(
    private val mData: List<MoreDialogType>,
    private val isPortrait: Boolean
) :
    RecyclerView.Adapter<GameMoreDialogOptAdapter.ViewHolder>() {

    private var onItemClickListener: ((MoreDialogType) -> Unit)? = null

    fun setOnItemClickListener(listener: (MoreDialogType) -> Unit) {
        onItemClickListener = listener
    }

    override fun getItemCount() = mData.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(mData[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.r, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private var optItem: MoreDialogType? = null
        private var mTextView: TextView = itemView.findViewById<TextView>(R.id.G5)!!
        private var mIcon: ImageView = itemView.findViewById<ImageView>(R.id.i2)!!

        init {
            itemView.setOnClickListener(this)
            // Sizing is done here rather than in bindView because it depends only on isPortrait.
            // Text is 12dp in portrait and 8dp otherwise.
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,if(isPortrait)12f else 8f )
            val layoutParams = mIcon.layoutParams
            // Margins change only when the icon's parent supplies MarginLayoutParams; otherwise
            // the icon keeps the margins from its layout.
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                // Both sides use 14dp in portrait and 12dp otherwise, and toInt truncates the
                // pixel value.
                layoutParams.marginStart = DeviceInfo.dpToPxFloat(if(isPortrait)14f else 12f , mIcon.context).toInt()
                layoutParams.marginEnd = DeviceInfo.dpToPxFloat(if(isPortrait)14f else 12f , mIcon.context).toInt()
            }
        }

        fun bindView(optItem: MoreDialogType) {
            this.optItem = optItem
            // The label is resolved through the application context returned by AppContextHolder,
            // not through itemView's context.
            mTextView.text = AppContextHolder.getAppContext().getString(optItem.descriptionId)
            mIcon.setImageResource(optItem.iconId)
        }

        override fun onClick(v: View?) {
            // A tap is reported only when ActionGuard.isClickAllowed() allows it and a row has already
            // been bound.
            if (ActionGuard.isClickAllowed()) {
                optItem?.let {
                    onItemClickListener?.invoke(it)
                }
            }
        }
    }
}
