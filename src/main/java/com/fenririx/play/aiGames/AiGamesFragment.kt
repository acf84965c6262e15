/*
 * Shows the user's AI games in a paged list; a tap launches a game and a long press offers
 * deletion. onResume asks for the first page with loadData(true), and scrolling asks for later
 * pages with loadData(false). Both kinds of result arrive through aiGameItemsLiveData, where the
 * observer either replaces or appends the adapter data and then clears the LiveData. The observers
 * and listeners use the lateinit adapter and view models, so initView must have run before
 * onViewCreated registers them and before onResume loads. The empty and error states are shown by
 * hiding rvFav and showing errorView, from the observers and after a delete empties the list.
 */
package com.fenririx.play.aiGames

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import com.fenririx.play.MainViewModel
import com.fenririx.play.ShareViewModel
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.game.GameLauncher
import com.fenririx.play.game.OpenGameConfig
import com.fenririx.play.home.GameItem
import com.fenririx.play.home.isErrorList
import com.fenririx.play.profile.BaseLoginFragment
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.FragmentFavouriteDetailBinding
import miuix.appcompat.app.AlertDialog

@StabilityInferred(parameters = 0)
class AiGamesFragment :
    BaseLoginFragment<FragmentFavouriteDetailBinding>(R.layout.fragment_favourite_detail) {
    private lateinit var shareViewModel: ShareViewModel
    /**
     * Time in milliseconds of the last accepted tvPlay click; because it starts at 0, the first
     * click always passes the one-second check.
     */
    private var lastClickTime = 0L

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentFavouriteDetailBinding
        get() = FragmentFavouriteDetailBinding::inflate

    private lateinit var aiGameAdapter: AiGameAdapter
    private lateinit var aiGameViewModel: AiGameViewModel
    private lateinit var mainViewModel:MainViewModel
    override fun initView() {
        mainViewModel = getActivityViewModel(MainViewModel::class.java)
        // The adapter starts with no data; the first page is set later by the aiGameItemsLiveData
        // observer.
        aiGameAdapter = AiGameAdapter(requireContext(), null);
        shareViewModel = getApplicationScopeViewModel(ShareViewModel::class.java)
        aiGameViewModel = getFragmentViewModel(AiGameViewModel::class.java)
        binding.rvFav.apply {
            clipChildren = false
            clipToPadding = false
        }
        aiGameAdapter.bindToRecyclerView(binding.rvFav)
        aiGameAdapter.disableLoadMoreIfNotFullPage()
        aiGameAdapter.setPreLoadNumber(1)
        aiGameAdapter.setEnableLoadMore(true)
        // Load-more always asks for the next page with loadData(false); only onResume asks for the
        // first page.
        aiGameAdapter.setOnLoadMoreListener({
            aiGameViewModel.loadData(false)
        }, binding.rvFav)
        aiGameAdapter.onGameClickListener = { gameItem: GameItem ->
            GameLauncher.launchGame(
                requireContext(),
                gameItem, shareViewModel,
                OpenGameConfig.newBuilder()
                    .build()
            )
        }
        // A long press never deletes directly; it only opens the confirmation dialog.
        aiGameAdapter.onGameLongClickListener = {
                item ->
            showDeleteAlertDialog(item)
        }

    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads from the first page, so returning from the web view opened by
        // tvPlay fetches the list again.
        aiGameViewModel.loadData(true)
        FirebaseReportHelper.reportWithParam("ai_game_pageview","tab","ai_my_game")
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        aiGameViewModel.aiGameItemsLiveData.observe(viewLifecycleOwner) {
            val aiGameItems = it as List<GameItem>?
            when {
                // A null or empty emission matches no branch, so nothing is shown or cleared for
                // it.
                !aiGameItems.isNullOrEmpty() -> {
                    // The first page replaces the whole adapter contents with a copy of the list;
                    // later pages are appended below the existing items.
                    if (aiGameViewModel.isFirstPage) {
                        // When isErrorList is true, the first page shows the error view
                        // instead of the list.
                        if (aiGameItems.isErrorList()) {
                            binding.rvFav.visibility = View.GONE
                            binding.errorView.visibility = View.VISIBLE
                        } else if (aiGameItems.isNotEmpty()) {
                            binding.rvFav.visibility = View.VISIBLE
                            binding.errorView.visibility = View.GONE
                            aiGameAdapter.setNewData(ArrayList(aiGameItems))
                        }
                        else {
                            binding.rvFav.visibility = View.GONE
                            binding.errorView.visibility = View.VISIBLE
                        }
                    }else{
                        // An error on a later page only marks load-more as failed and keeps the
                        // items already shown.
                        if (aiGameItems.isErrorList()){
                            aiGameAdapter.loadMoreFail()
                        }else if (aiGameItems.isEmpty()){
                            aiGameAdapter.loadMoreEnd(false)
                        }else {
                            aiGameAdapter.addData(aiGameItems)
                            aiGameAdapter.loadMoreComplete()
                        }
                    }
                    aiGameViewModel.aiGameItemsLiveData.clear()
                }
            }
        }
        aiGameViewModel.lastPageLiveData.observe(viewLifecycleOwner) {
            if (it){
                // The end-of-list signal can arrive separately from the item list, so this
                // observer closes load-more on its own.
                aiGameAdapter.loadMoreEnd(false)
            }
        }
        binding.tvPlay.setOnClickListener {
            // ignore repeated clicks within one second
            if (System.currentTimeMillis() - lastClickTime < 1000) {
                return@setOnClickListener
            }
            binding.tvPlay.alpha = 0.4f
            GameLauncher.openWebView(
                requireContext(),
                mainViewModel.aiGameUrlLiveData.value,
                null,
                true
            )
            lastClickTime = System.currentTimeMillis()
        }
        aiGameViewModel.noGameLiveData.observe(viewLifecycleOwner) {
            if (it) {
                // This shows the error view even when the item observer has not changed anything.
                binding.rvFav.visibility = View.GONE
                binding.errorView.visibility = View.VISIBLE
            }
        }
    }
    private fun reportGameDelete(gameId:String?){
        val map = mutableMapOf<String,String>()
        map["event_type"] = "delete"
        map["type"] = "ai_ugc"
        // A null game id is reported as an empty string, so the event always carries a game_id
        // key.
        map["game_id"] = gameId?:""
        FirebaseReportHelper.reportWithParams("ai_game_generate",map)
    }
    private fun showDeleteAlertDialog(item: GameItem) {
        val deleteAlertDialog = AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.delete_dialog_title))
            .setPositiveButton(getString(R.string.delete_dialog_confirm)
            ) { dialog, which ->
                aiGameViewModel.deleteAiGame(item.gameId)
                // The item is removed locally right after the delete request is issued, without
                // waiting for its result.
                aiGameAdapter.remove(item)
                if (aiGameAdapter.data.isEmpty()){
                    binding.rvFav.visibility = View.GONE
                    binding.errorView.visibility = View.VISIBLE
                }
                reportGameDelete(item.gameId)
            }
            .setNegativeButton(getString(R.string.delete_dialog_cancel), null)
            .setOnDismissListener { dialogInterface -> ShareViewModel.IS_DIALOG_SHOWING = false }
            .create()

        deleteAlertDialog.show()
        // The global flag is set only after show() returns, and it stays true until this dialog is
        // dismissed.
        ShareViewModel.IS_DIALOG_SHOWING = true
    }
}
