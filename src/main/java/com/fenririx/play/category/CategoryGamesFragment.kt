/*
 * Hosts the paged list of games for one category and wires it to a view model that loads pages.
 * initView creates the view models and configures the adapter for load-more, empty and retry
 * states, and back navigation. onViewCreated then registers observers, parses the arguments and
 * requests the first page. Each list delivery is routed by the view model's isFirstPage flag. On
 * the first page it either fills the adapter or only ends the loading state. On later pages it
 * appends the data, reports a load failure or marks the end.
 */
package com.fenririx.play.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.Insets
import com.fenririx.play.ShareViewModel
import com.fenririx.play.ad.NativeAdViewModel
import com.fenririx.play.binding.popNavBackStack
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.game.NoNetworkView
import com.fenririx.play.game.GameLauncher
import com.fenririx.play.home.isErrorList
import com.fenririx.play.ui.base.BaseFragment
import com.fenririx.play.ui.base.EdgeInsetsAware
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.FragmentCategoryGamesBinding

class CategoryGamesFragment : BaseFragment<FragmentCategoryGamesBinding>(R.layout.fragment_category_games), EdgeInsetsAware {
    private lateinit var shareViewModel: ShareViewModel
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentCategoryGamesBinding =
        FragmentCategoryGamesBinding::inflate

    private lateinit var categoryGamesViewModel: com.fenririx.play.category.CategoryGamesViewModel
    private lateinit var nativeAdViewModel: NativeAdViewModel
    private lateinit var adapterEmptyView: NoNetworkView
    private lateinit var categoryGamesAdapter: CategoryGamesAdapter
    override fun initView() {
        shareViewModel = getApplicationScopeViewModel(
            ShareViewModel::class.java
        )
        nativeAdViewModel = getApplicationScopeViewModel(
            NativeAdViewModel::class.java
        )
        // The ad view model is application-scoped and handed to the factory, so this screen's view
        // model shares it with other screens.
        categoryGamesViewModel = getFragmentViewModel(CategoryGamesViewModelFactory(nativeAdViewModel), com.fenririx.play.category.CategoryGamesViewModel::class.java)
        categoryGamesAdapter = CategoryGamesAdapter(requireContext(), null)
        // Together with the bottom inset padding set in applyVisualInsetsAdaptation, this lets
        // rows draw into the padded area instead of being cut off.
        binding.rvCategory.clipChildren = false
        binding.rvCategory.clipToPadding = false
        categoryGamesAdapter.bindToRecyclerView(binding.rvCategory)
        categoryGamesAdapter.disableLoadMoreIfNotFullPage()
        // A preload number of 1 asks for the next page when the last item comes near the end of
        // the list.
        categoryGamesAdapter.setPreLoadNumber(1)
        categoryGamesAdapter.setEnableLoadMore(true)
        categoryGamesAdapter.setOnLoadMoreListener({
            categoryGamesViewModel.loadData(false)
        }, binding.rvCategory)
        adapterEmptyView = NoNetworkView(
            requireContext()
        ) { categoryGamesViewModel.loadData(categoryGamesAdapter.data.isEmpty()) }
        categoryGamesAdapter.emptyView = adapterEmptyView.rootView
        categoryGamesAdapter.onGameClickListener = { item -> GameLauncher.launchGame(requireContext(), item, shareViewModel) }
        binding.ivBack.setOnClickListener { v ->
            popNavBackStack(
                this@CategoryGamesFragment
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        categoryGamesViewModel.categoryItemsLiveData.observe(
            viewLifecycleOwner
        ) { list ->
            if (list != null) {
                // An error or empty first page leaves the adapter empty, so its empty view is
                // shown with loading stopped. Only real data replaces the list.
                if (categoryGamesViewModel.isFirstPage) {
                    if (list.isErrorList()) {
                        adapterEmptyView.setLoading(false)
                    } else if (list.isEmpty()) {
                        adapterEmptyView.setLoading(false)
                    } else {
                        categoryGamesAdapter.setNewData(list)
                        adapterEmptyView.setLoading(false)
                    }
                } else {
                    if (list.isErrorList()) {
                        categoryGamesAdapter.loadMoreFail()
                    } else if (list.isEmpty()) {
                        categoryGamesAdapter.loadMoreEnd(false)
                    } else {
                        categoryGamesAdapter.addData(list)
                        categoryGamesAdapter.loadMoreComplete()
                    }
                }
                // Clearing after handling keeps the same page from being added a second time if
                // the value is delivered again.
                categoryGamesViewModel.categoryItemsLiveData.clear()
            }
        }
        categoryGamesViewModel.categoryTagLiveData.observe(
            viewLifecycleOwner
        ) { s -> if (!s.isNullOrEmpty()) { categoryGamesAdapter.category = s } }
        categoryGamesViewModel.categoryTitleLiveData.observe(
            viewLifecycleOwner
        ) { s -> if (!s.isNullOrEmpty()) { binding.tvTitle.text = s } }
        // Ends load-more regardless of what the items observer last received, so no further pages
        // are requested.
        categoryGamesViewModel.lastPageLiveData.observe(
            viewLifecycleOwner
        ) { lastPage ->
            if (lastPage == true) {
                categoryGamesAdapter.loadMoreEnd(false)
            }
        }
        // Observers are registered before parsing and loading, so values set during these calls
        // reach this screen.
        categoryGamesViewModel.parseData(arguments)
        categoryGamesViewModel.loadData(true)

        val params: MutableMap<String, String> = LinkedHashMap()
        params["tab"] = "category_detail"
        // Read after parseData, so it holds whatever tag is set at that point, or an empty string
        // when none is set.
        params["title"] = categoryGamesViewModel.categoryTagLiveData.getValue() ?: ""
        FirebaseReportHelper.reportWithParams(
            "imp_game_pageview",
            params
        )
    }

    override fun applyVisualInsetsAdaptation(insets: Insets) {
        binding.rvCategory.setPadding(binding.rvCategory.paddingLeft, binding.rvCategory.paddingTop, binding.rvCategory.paddingRight, insets.bottom)
    }

    override fun applyVisualNavigationBarColor(): Int? {
        return ContextCompat.getColor(requireContext(), R.color.z)
    }

    override fun onDestroyView() {
        // Saved before super so the view model keeps the loaded rows while this fragment's view is
        // gone.
        categoryGamesViewModel.loadedDatas = categoryGamesAdapter.data
        super.onDestroyView()
    }

    /**
     * Returning true asks the base fragment to add status bar margin through the toolbar.
     */
    override fun addStatusBarMarginByToolBar(): Boolean {
        return true
    }
}
