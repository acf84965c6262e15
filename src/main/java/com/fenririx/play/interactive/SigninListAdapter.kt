/*
 * Shows a fixed-size grid of daily sign-in rewards. Each cell is marked finished, current or
 * pending, based on the consecutive sign-in count and today's status. updateData replaces the
 * rewards and status and then rebinds every row. Each cell's state depends only on its adapter
 * position compared with continuousDays.
 */
package com.fenririx.play.interactive

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.miui.AppContextHolder
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.interactive.signin.SignInfo
import com.xiaomi.glgm.databinding.ItemSigninListBinding

class SigninListAdapter(
    val signinList: MutableList<SignInfo> = mutableListOf()
, private var continuousDays: Int = 0
, private var todaySigned: Int = 0
) : RecyclerView.Adapter<SigninListAdapter.SigninViewHolder>() {

    /**
     * One seventh of the screen width minus 96dp, using integer division. For example, a 1080px
     * screen at density 3 gives (1080 - 288) / 7 = 113.
     */
    private var itemWidth: Int = ((DeviceInfo.getScreenWidth(
        AppContextHolder.getAppContext()
    ) - DeviceInfo.dpToPx(96f, AppContextHolder.getAppContext())) / 7)
    /**
     * Keeps a 42:68 aspect ratio, so a width of 113 gives 113 * 68 / 42 = 182.
     */
    private var itemHeight: Int = itemWidth * 68 / 42

    override fun getItemCount(): Int {
        return signinList.size
    }

    fun updateData(continueSigninList: List<SignInfo>?, continuousDays: Int, todaySigned: Int) {
        // A count of 0 after today's sign-in is treated as 7, which marks every cell finished.
        this.continuousDays = if (continuousDays == 0 && todaySigned == 1) 7 else continuousDays
        this.todaySigned = todaySigned
        // A null or empty list keeps the previous items, but the counters still update and the
        // rows still refresh.
        if (!continueSigninList.isNullOrEmpty()) {
            signinList.clear()
            signinList.addAll(continueSigninList)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: SigninViewHolder, position: Int) {
        holder.bindView(signinList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SigninViewHolder {
        val binding =
            ItemSigninListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SigninViewHolder(binding)
    }

    inner class SigninViewHolder(private val binding: ItemSigninListBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            // The size is applied once when the holder is created, not on each bind.
            val p = binding.root.layoutParams as? ViewGroup.MarginLayoutParams ?: null
            p?.width = itemWidth
            p?.height = itemHeight
        }

        fun bindView(info: SignInfo) {
            binding.tvCoins.text = info.coins.toString()
            // Alpha, selection and color are reset on every bind because holders are recycled.
            binding.root.alpha = 1f
            binding.root.isSelected = false
            binding.tvCoins.setTextColor(Color.parseColor("#7F75EE"))
            // Positions below continuousDays count as finished. With continuousDays 3, cells 0, 1
            // and 2 are dimmed and show the check icon.
            if (continuousDays > bindingAdapterPosition) {
                binding.root.alpha = 0.5f
                binding.ivFinish.visibility = View.VISIBLE
                binding.tvCoins.visibility = View.GONE
            } else {
                binding.ivFinish.visibility = View.GONE
                binding.tvCoins.visibility = View.VISIBLE
                // Only the first unfinished cell is highlighted, and only while today is still
                // unsigned.
                if (continuousDays == bindingAdapterPosition && todaySigned != 1) {
                    binding.root.isSelected = true
                    binding.tvCoins.setTextColor(Color.parseColor("#FFFFFF"))
                }
            }
        }
    }
}
