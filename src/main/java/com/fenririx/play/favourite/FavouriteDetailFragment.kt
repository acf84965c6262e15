/*
 * Shows one page of saved games, either favourites or play history as picked by the view model's
 * pageType, and pages more in as the list scrolls. initView must run before onViewCreated's body,
 * because the observers there read the lateinit view model and adapter it assigns. Loading starts
 * on the first onResume; the view model then posts refresh, load-more, last-page, no-data and
 * rank-game values, which the observers turn into adapter and visibility changes. Flags on the
 * shared ShareViewModel ask for a reload, applied only while the page is resumed. Before the view
 * is destroyed, the shown list is stored in the view model so a recreated view can show it again
 * without reloading.
 */
package com.fenririx.play.favourite

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import com.fenririx.play.MainViewModel
import com.fenririx.play.ShareViewModel
import com.fenririx.play.config.ConfigData
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.game.GameLauncher
import com.fenririx.play.game.OpenGameConfig
import com.fenririx.play.game.NoNetworkView
import com.fenririx.play.home.GameItem
import com.fenririx.play.interactive.checkCoinsAndNotify
import com.fenririx.play.interactive.MultiPlayerFragment
import com.fenririx.play.profile.BaseLoginFragment
import com.fenririx.play.helper.applyPressEffect as applyClickEffect
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.FragmentFavouriteDetailBinding
import app.toast.SafeToast as ToastUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import miuix.appcompat.app.AlertDialog

class FavouriteDetailFragment : BaseLoginFragment<FragmentFavouriteDetailBinding>(R.layout.fragment_favourite_detail) {

    /**
     * Stays true until the first onResume starts the initial load; onDestroyView also sets it
     * false, so a recreated view keeps the cached list instead of reloading.
     */
    private var firstResume = true
    /**
     * Receives the current item count after a refresh or a delete; a refresh emission with a null
     * value reports 0.
     */
    var onUpdateCallback: ((Int) -> Unit)? = null
    private lateinit var shareViewModel: ShareViewModel
    private lateinit var favouriteDetailViewModel: FavouriteDetailViewModel
    private lateinit var favouriteDetailAdapter: FavouriteDetailAdapter
    private lateinit var adapterEmptyView: NoNetworkView
    private lateinit var mainViewModel: MainViewModel

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentFavouriteDetailBinding
        get() = FragmentFavouriteDetailBinding::inflate

    override fun initView() {
        shareViewModel = getApplicationScopeViewModel(ShareViewModel::class.java)
        favouriteDetailViewModel = getFragmentViewModel(FavouriteDetailViewModel::class.java)
        mainViewModel = getActivityViewModel(MainViewModel::class.java)
        // Must come before the adapter is built, since the adapter reads pageType and the card
        // name set up here.
        favouriteDetailViewModel.parseData(arguments)
        favouriteDetailAdapter = FavouriteDetailAdapter(
            requireContext(),
            null,
            favouriteDetailViewModel.pageType,
            favouriteDetailViewModel.getCardName()
        )
        favouriteDetailAdapter.bindToRecyclerView(binding.rvFav)
        favouriteDetailAdapter.disableLoadMoreIfNotFullPage()
        favouriteDetailAdapter.setPreLoadNumber(1)
        favouriteDetailAdapter.setEnableLoadMore(true)
        // Load-more passes the last shown item's updateTime as the paging cursor; see
        // getLastFavGameUpdateTime for when that is 0.
        favouriteDetailAdapter.setOnLoadMoreListener({
            favouriteDetailViewModel.loadData(refresh = false, updateTime = getLastFavGameUpdateTime())
        }, binding.rvFav)
        // The empty view's retry action does nothing.
        adapterEmptyView = NoNetworkView(requireContext()) { }
        favouriteDetailAdapter.setEmptyView(adapterEmptyView.getRootView())
        // Restores the list stored by onDestroyView when the view is recreated.
        favouriteDetailViewModel.loadedData?.let {
            favouriteDetailAdapter.setNewData(it)
            // Shown once; a later refresh reads the database.
            favouriteDetailViewModel.loadedData = null
        }
        // Branch order matters: any item with a room id goes to multiplayer first (unless lite
        // mode), then interactive games, then a plain launch that skips the detail page only when
        // hiddenDetailPage is 1.
        favouriteDetailAdapter.onGameClickListener = { item ->
            if (!RemoteConfig.isLiteMode() && !item.roomId.isNullOrEmpty()) {
                // The favourites page is tagged as such, and every other page is tagged as history.
                MultiPlayerFragment.pendingComeFrom = if (favouriteDetailViewModel.pageType == FavouriteDetailViewModel.TYPE_FAV) "game_fav" else "game_his"
                mainViewModel.openMultiGameLiveData.postValue(item)
            } else if (item.isInteractive) {
                // Interactive games need a login; if no user info is loaded yet, the click does
                // nothing.
                if (checkLogin("interactive")) {
                    shareViewModel.userInfoLiveData.value?.let { userInfo ->
                        checkCoinsAndNotify(
                            requireContext(),
                            item.coins,
                            userInfo.coins
                        ) { hasEnoughCoins ->
                            if (hasEnoughCoins) {
                                GameLauncher.launchGame(
                                    requireContext(),
                                    item,
                                    shareViewModel
                                )
                            }
                        }
                    }
                }
            } else {
                GameLauncher.launchGame(
                    requireContext(),
                    item,
                    shareViewModel,
                    OpenGameConfig.newBuilder().setSkipDetailPage(
                        ConfigData.localConfigData?.hiddenDetailPage == 1
                    ).build()
                )
            }
        }
        // Long-press delete exists only on the favourites page; history items have no long-click
        // action.
        if (favouriteDetailViewModel.pageType == FavouriteDetailViewModel.TYPE_FAV) {
            favouriteDetailAdapter.onGameLongClickListener = { item ->
                showDeleteAlertDialog(item)
            }
        }
        // Debounces the play button: it is dimmed to 0.4 and ignored until the rankGameLiveData
        // observer turns it back on 500 ms after a result.
        binding.tvPlay.setOnClickListener {
            if (!tvPlayEnabled) return@setOnClickListener
            binding.tvPlay.alpha = 0.4f
            tvPlayEnabled = false
            favouriteDetailViewModel.loadRankGame()
        }
        binding.tvPlay.applyClickEffect()
    }

    /**
     * Paging cursor for the favourites list: with loaded items whose last updateTime is 1200, the
     * next page is asked for with 1200; history pages and an empty list always send 0.
     */
    private fun getLastFavGameUpdateTime(): Long {
        if (favouriteDetailViewModel.pageType == FavouriteDetailViewModel.TYPE_FAV && favouriteDetailAdapter.data.isNotEmpty()) {
            return favouriteDetailAdapter.data.last().updateTime
        }
        return 0L
    }

    /**
     * The shared IS_DIALOG_SHOWING flag is set once the dialog is shown and cleared by the dismiss
     * listener, which runs for OK, Cancel or any other close.
     */
    private fun showDeleteAlertDialog(item: GameItem) {
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.game_detail_remove_dialog_title))
            .setPositiveButton(getString(R.string.game_detail_remove_dialog_ok_btn)) { _, _ ->
                /* Delete game from favourites. */
                favouriteDetailViewModel.deleteFavouriteGame(item)
                // The item is removed from the adapter right away rather than on a reload, so the
                // empty check and the callback count see the list without it.
                favouriteDetailAdapter.removeItem(item)
                if (favouriteDetailAdapter.data.isEmpty()) {
                    /* Nothing left; show the error view. */
                    favouriteDetailViewModel.noDataLiveData.value = true
                }
                // With three items, deleting one reports 2 to the callback.
                onUpdateCallback?.invoke(favouriteDetailAdapter.data.size)
            }.setNegativeButton(getString(R.string.game_detail_remove_dialog_cancel_btn), null)
            .setOnDismissListener {
                /* Clear the dialog showing flag when the dialog closes. */
                ShareViewModel.IS_DIALOG_SHOWING = false
            }.create().show()
        ShareViewModel.IS_DIALOG_SHOWING = true
    }

    /**
     * The view model outlives the view, so the adapter's list is kept there for initView to
     * restore.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        firstResume = false
        /* Cache current loaded game data. */
        favouriteDetailViewModel.loadedData = favouriteDetailAdapter.data
    }

    /**
     * Cleared by the play button's click and set again by the rank-game observer after its delay.
     */
    private var tvPlayEnabled = true
    override fun onResume() {
        super.onResume()
        // Only the first resume loads from scratch and reports the page view, tagged "collect"
        // with the card name as title.
        if (firstResume) {
            firstResume = false
            favouriteDetailViewModel.loadData(refresh = true)
            LinkedHashMap<String, String>().apply {
                this["tab"] = "collect"
                this["title"] = favouriteDetailViewModel.getCardName()
                FirebaseReportHelper.reportWithParams("imp_game_pageview", this)
            }
        } else {
            /* Re-post a pending update so the observer reloads now that the page is resumed. */
            when (favouriteDetailViewModel.pageType) {
                // Setting the flag to true again makes LiveData deliver it once more; the observer
                // ignored it while paused because of its isResumed check, so a change made
                // elsewhere is applied now.
                FavouriteDetailViewModel.TYPE_FAV -> {
                    if (shareViewModel.favouriteUpdateLiveData.value == true) {
                        shareViewModel.favouriteUpdateLiveData.value = true
                    }
                }
                FavouriteDetailViewModel.TYPE_HISTORY -> {
                    if (shareViewModel.recordUpdateLiveData.value == true) {
                        shareViewModel.recordUpdateLiveData.value = true
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An error-type item shows a toast, any other item is launched, and the value is cleared
        // so it is not replayed; every emission, including the cleared null, re-enables the play
        // button after the delay.
        favouriteDetailViewModel.rankGameLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                if (it.itemViewType == GameItem.ITEM_TYPE_ERROR){
                    ToastUtil.makeText(requireContext(), R.string.vip_popups_default_title_new_game,Toast.LENGTH_SHORT).show()
                }else{
                    GameLauncher.launchGame(requireContext(), it, shareViewModel)
                }
                favouriteDetailViewModel.rankGameLiveData.clear()
            }
            // Runs in the view model's scope, which can outlive the view, so the binding is
            // checked before it is touched.
            favouriteDetailViewModel.viewModelScope.launch {
                delay(500)
                if (!isBindingValid()) return@launch
                binding.tvPlay.alpha = 1f
                tvPlayEnabled = true
            }
        }
        // Only true switches to the error view; the refresh and load-more observers switch back to
        // the list.
        favouriteDetailViewModel.noDataLiveData.observe(viewLifecycleOwner) {
            if (it == true) {
                binding.rvFav.visibility = View.GONE
                binding.errorView.visibility = View.VISIBLE
            }
        }
        favouriteDetailViewModel.lastPageLiveData.observe(viewLifecycleOwner) {
            if (it == true) {
                // Passing false to loadMoreEnd marks that no more pages exist.
                favouriteDetailAdapter.loadMoreEnd(false)
            }
        }
        // A refresh replaces the whole list and scrolls to the top; clearing the value keeps the
        // same list from being applied again.
        favouriteDetailViewModel.refreshLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                binding.rvFav.visibility = View.VISIBLE
                binding.errorView.visibility = View.GONE
                favouriteDetailAdapter.setNewData(it)
                binding.rvFav.scrollToPosition(0)
                favouriteDetailViewModel.refreshLiveData.clear()
            }
            onUpdateCallback?.invoke(it?.size ?: 0)
        }
        favouriteDetailViewModel.loadMoreLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                binding.rvFav.visibility = View.VISIBLE
                binding.errorView.visibility = View.GONE
                // An empty page means the end of the data, and it ends paging the same way the
                // last-page signal does.
                if (it.isEmpty()) {
                    /** data empty, this means no more */
                    favouriteDetailAdapter.loadMoreEnd(false)
                } else {
                    favouriteDetailAdapter.addData(it)
                    favouriteDetailAdapter.loadMoreComplete()
                }
                favouriteDetailViewModel.loadMoreLiveData.clear()
            }
        }
        binding.tvPlay.applyClickEffect()
        // Each page type sets its own empty-state texts and listens to its own update flag; the
        // flag is consumed by setting it to false after a cached reload.
        when (favouriteDetailViewModel.pageType) {
            FavouriteDetailViewModel.TYPE_FAV -> {
                binding.tvNoResult.text = getString(R.string.favourite_no_result)
                binding.tvPlay.text = getString(R.string.favourite_no_result_right_btn)
                shareViewModel.favouriteUpdateLiveData.observe(viewLifecycleOwner) { isUpdated ->
                    if (isUpdated == true && isResumed) {
                        favouriteDetailViewModel.loadData(refresh = true, cache = true)
                        shareViewModel.favouriteUpdateLiveData.value = false
                    }
                }
            }
            FavouriteDetailViewModel.TYPE_HISTORY -> {
                binding.tvNoResult.text = getString(R.string.record_no_result)
                binding.tvPlay.text = getString(R.string.record_no_result_right_btn)
                shareViewModel.recordUpdateLiveData.observe(viewLifecycleOwner) { isUpdated ->
                    if (isUpdated == true && isResumed) {
                        favouriteDetailViewModel.loadData(refresh = true, cache = true)
                        shareViewModel.recordUpdateLiveData.value = false
                    }
                }
            }
        }
    }
}
