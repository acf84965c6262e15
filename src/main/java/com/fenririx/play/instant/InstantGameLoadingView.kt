/*
 * A ConstraintLayout that shows a game's rounded icon over a progress bar and shows or hides
 * itself as instant-game installs and downloads progress. setLifeCycle must be called first: it
 * stores the click and completion callbacks and subscribes to InstantHelper's install-state and
 * download-state LiveData, which feed refreshWith and refreshWithFragmentData. Both refresh paths
 * share currentInstantIcon, so the icon is reloaded only when the game's URL changes. A click
 * passes InstantHelper's current game to the click callback.
 */
package com.fenririx.play.instant

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.helper.InstantHelper
import com.fenririx.play.home.GameItem
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.LayoutInstantIconLoadingBinding
import app.image.ImageLoader
import state.DownloadStateData
import state.InstallStateData

class InstantGameLoadingView@JvmOverloads constructor(
    context: Context, attrs: AttributeSet?=null, defStyleAttr: Int=0
): ConstraintLayout(context, attrs, defStyleAttr){
    /**
     * Inflated with attachToRoot set to true, so the layout's views become children of this view.
     */
    private val binding: LayoutInstantIconLoadingBinding = LayoutInstantIconLoadingBinding.inflate(
        LayoutInflater.from(context), this, true)

    /**
     * One pixel radius serves as ImageLoader's radius argument and as all four equal corners of
     * the transformation.
     */
    private val radius = resources.getDimensionPixelSize(R.dimen.instant_icon_radius);
    private val gameCardTransformation = GranularRoundedCorners(
        radius.toFloat(), radius.toFloat(), radius.toFloat(), radius.toFloat())
    /**
     * Last icon URL sent to ImageLoader; it starts empty, so the first update with a non-empty URL
     * triggers a load.
     */
    private var currentInstantIcon = ""
    private var onCompleteListener: ((GameItem) -> Unit)? = null

    private var onClickListener: ((GameItem) -> Unit)? = null

    init {
        // The game is read from InstantHelper when the click happens, not from the last shown
        // update; nothing happens if that game or the listener is null.
        this.setOnClickListener {
            InstantHelper.instance.currentGame?.apply {
                onClickListener?.invoke(this)
            }
        }
    }

    fun refreshWith(instantLoadingData: InstallStateData){
        // Progress updates arrive often for the same game, so the image is reloaded only when the
        // URL differs from the last one loaded.
        if (currentInstantIcon != instantLoadingData.gameItem?.iconUrl) {
            ImageLoader.loadWithListener(
                instantLoadingData.gameItem?.iconUrl ?: "",
                binding.ivIcon,
                R.drawable.game_icon_default,
                radius,
                null,
                gameCardTransformation
            )
            currentInstantIcon = instantLoadingData.gameItem?.iconUrl ?: ""
        }
        // status codes of the install loading data
        when(instantLoadingData.state){
            1, 2 ->{
                visibility = View.VISIBLE
                binding.insProgressBar.setProgress(instantLoadingData.progress)
            }
            // The bar is forced to 100 before hiding, and the completion callback runs on every
            // update in these states that carries a game item.
            3, 7 ->{
                binding.insProgressBar.setProgress(100)
                visibility = View.GONE
                instantLoadingData.gameItem?.let {
                    onCompleteListener?.invoke(it)
                }
            }

            // The when has no else branch, so states not listed leave the visibility and progress
            // unchanged.
            4, 5, 6 ->{
                visibility = View.GONE
            }
        }
    }

    fun refreshWithFragmentData(instantLoadingFragmentData: DownloadStateData){
        // True when this update's icon URL matches the one already loaded, so the image load is
        // skipped.
        val notifyStatus = currentInstantIcon == instantLoadingFragmentData.gameItem?.iconUrl

        if (!notifyStatus) {
            ImageLoader.loadWithListener(
                instantLoadingFragmentData.gameItem?.iconUrl?:"",
                binding.ivIcon,
                R.drawable.game_icon_default,
                radius,
                null,
                gameCardTransformation
            )
            currentInstantIcon = instantLoadingFragmentData.gameItem?.iconUrl?:""
        }

        // status codes of the download loading data
        when(instantLoadingFragmentData.state){
            // The analytics event is sent on every state-2 update, not just the first, with an
            // empty game_id when the item or id is missing.
            2 ->{
                FirebaseReportHelper.reportWithParam(
                    "instant_loading_icon_show",
                    "game_id", instantLoadingFragmentData.gameItem?.gameId?:"")

                binding.insProgressBar.setProgress(instantLoadingFragmentData.progress)
                visibility = View.VISIBLE
            }

            3 ->{
                visibility = View.GONE
            }

        }
    }

    /**
     * Both observers stop with the owner's lifecycle; each call adds another pair of observers,
     * while the two listeners are replaced.
     */
    fun setLifeCycle(viewLifecycleOwner: LifecycleOwner, onClickListener: (GameItem) -> Unit, onCompleteListener: (GameItem) -> Unit) {
        this.onCompleteListener = onCompleteListener
        this.onClickListener = onClickListener
        InstantHelper.instance.installStateLiveData.observe(viewLifecycleOwner){
            refreshWith(it!!)
        }

        InstantHelper.instance.downloadStateLiveData.observe(viewLifecycleOwner){
            refreshWithFragmentData(it!!)
        }
    }

}
