/*
 * Shows a row of sign-in rewards in a RecyclerView. Cell width comes from a fixed 244dp strip
 * split four ways, and the last entry gets a double-width cell. Callers push new rewards and the
 * streak through updateData, which rebinds every cell. Each holder dims the cells whose position
 * is below the streak count.
 */
package com.fenririx.play.interactive.signin

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.miui.AppContextHolder
import com.fenririx.play.helper.DeviceInfo
import com.xiaomi.glgm.databinding.ItemSigninBinding

class SigninAdapter(
    val signinList: MutableList<SignInfo> = mutableListOf(),
    private var continuousDays: Int = 0,
) : RecyclerView.Adapter<SigninAdapter.SigninViewHolder>() {

    /**
     * One quarter of 244dp in pixels, using integer division.
     */
    private var itemWidth = DeviceInfo.dpToPx(244f, AppContextHolder.appContext) / 4
    /**
     * Keeps an 85:61 height-to-width ratio in integer math, e.g. width 122 gives 122*85/61 = 170.
     */
    private var itemHeight = itemWidth * 85 / 61

    fun updateData(newSigninList: List<SignInfo>?, continuousDays: Int, todaySigned: Int) {
        var realContinuousDays = continuousDays
        // A zero streak with today already signed is treated as a streak of 7, so positions 0
        // through 6 are dimmed.
        if (realContinuousDays == 0 && todaySigned == 1) {
            realContinuousDays = 7
        }
        this.continuousDays = realContinuousDays
        // A null or empty list keeps the current items, but the streak still changes and the whole
        // list rebinds.
        if (newSigninList.orEmpty().isNotEmpty()) {
            this.signinList.clear()
            this.signinList.addAll(newSigninList.orEmpty())
        }
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Only the last position is big; with a single item, that item is big.
        return if (position != signinList.size - 1) TYPE_NORMAL else TYPE_BIG
    }

    fun getCountSize(position: Int): Int {
        // Span weight of 2 for the big cell and 1 otherwise, in step with its doubled width.
        return if (getItemViewType(position) == TYPE_BIG) 2 else 1
    }

    override fun onBindViewHolder(holder: SigninViewHolder, position: Int) {
        val signinInfo = signinList[position]
        holder.bindView(signinInfo)
    }

    override fun getItemCount(): Int {
        return signinList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SigninViewHolder {
        val binding = ItemSigninBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SigninViewHolder(binding, viewType)
    }

    inner class SigninViewHolder(private val binding: ItemSigninBinding, viewType: Int) : RecyclerView.ViewHolder(binding.root) {

        init {
            (binding.root.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                if (viewType == TYPE_NORMAL) {
                    // normal item
                    width = itemWidth
                } else {
                    // Spans two normal cells plus an 8dp gap.
                    width = itemWidth * 2 + DeviceInfo.dpToPx(8f, AppContextHolder.appContext)
                }
                height = itemHeight
            }
        }

        fun bindView(info: SignInfo) {
            binding.tvCoins.text = info.coins.toString()

            // Positions below the streak count are dimmed, e.g. a streak of 3 dims positions 0, 1
            // and 2.
            if (continuousDays > bindingAdapterPosition) {
                binding.root.alpha = 0.5f
            } else {
                binding.root.alpha = 1f
            }
        }
    }

    private companion object {
        const val TYPE_NORMAL = 0
        const val TYPE_BIG = 1
    }
}
