/*
 * Shows a game-category screen made of a label list and a three-column grid of category items that
 * loads more pages as the user scrolls. initView builds both adapters, their spacing decorations
 * and the grid's span lookup. onViewCreated creates the retry/loading view and subscribes to the
 * view model's LiveData, which feed the labels, the selected label and the page results into the
 * grid. onResume starts the first refresh once per created view. One error container is reused for
 * the loading, retry and full-page error states, and it swaps visibility with the grid.
 */
package com.fenririx.play.category

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenririx.play.MainViewModel
import com.fenririx.play.ShareViewModel
import com.fenririx.play.ad.NativeAdViewModel
import com.fenririx.play.binding.navigateToWithArgs
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.game.NoNetworkView
import com.fenririx.play.game.GameLauncher
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.helper.ActivityStateHelper
import com.fenririx.play.home.CategoryViewModelFactory
import com.fenririx.play.ui.base.BaseFragment
import com.fenririx.play.ui.widget.CustomGridLayoutManager
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.FragmentCategoryBinding

class CategoryFragment : BaseFragment<FragmentCategoryBinding>(R.layout.fragment_category) {
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentCategoryBinding
        get() = FragmentCategoryBinding::inflate

    /**
     * Set back to true in onDestroyView, so a recreated view runs the initial refresh again in
     * onResume.
     */
    private var firstResume = true

    private lateinit var shareViewModel: ShareViewModel
    private lateinit var categoryViewModel: CategoryViewModel

    private lateinit var categoryLabelAdapter: CategoryLabelAdapter
    private lateinit var categoryItemsAdapter: CategoryItemsAdapter
    private lateinit var adapterEmptyView: NoNetworkView

    /**
     * Captured the first time showErrorView attaches the empty view, so it is only read after that
     * first call.
     */
    private lateinit var errorViewLP: MarginLayoutParams
    /**
     * Start margin used only for full-page errors; it is computed once, when the empty view is
     * first attached.
     */
    private var marginStart = 0

    /**
     * Does nothing unless the container is visible, so the calls made on every data update are
     * cheap and do not touch the grid otherwise.
     */
    private fun hideErrorView() {
        if (binding.errorView.visibility == View.VISIBLE) {
            adapterEmptyView.setLoading(false)
            binding.errorView.visibility = View.GONE
            binding.rvCategory.visibility = View.VISIBLE
        }
    }

    private fun showErrorView(isLoading: Boolean, fullError: Boolean) {
        // A null parent marks the first call: the empty view is attached, and the layout params
        // and the margin are cached only then.
        if (adapterEmptyView.rootView.parent == null) {
            adapterEmptyView.rootView.setBackgroundColor(Color.TRANSPARENT)
            binding.errorView.addView(adapterEmptyView.rootView)
            errorViewLP = binding.errorView.layoutParams as MarginLayoutParams

            // Integer math, so the result rounds down: on a 1080 px wide display, 1080 * 3 / 13 =
            // 249 px.
            marginStart = DeviceInfo.getDisplayWidth(requireContext()) * 3 / 13
        }

        // The margin is applied once; after it becomes non-zero, later calls skip this step and a
        // non-full error keeps the existing margin.
        if (fullError && errorViewLP.marginStart == 0) {
            errorViewLP.marginStart = marginStart
            binding.errorView.layoutParams = errorViewLP
        }
        binding.errorView.visibility = View.VISIBLE
        // INVISIBLE keeps the grid in the layout while the error view takes its place.
        binding.rvCategory.visibility = View.INVISIBLE
        adapterEmptyView.setLoading(isLoading)
    }

    override fun initView() {
        shareViewModel = getApplicationScopeViewModel(ShareViewModel::class.java)
        val nativeAdViewModel = getApplicationScopeViewModel(NativeAdViewModel::class.java)
        categoryViewModel = getFragmentViewModel(
            CategoryViewModelFactory(nativeAdViewModel),
            CategoryViewModel::class.java
        )

        categoryLabelAdapter = CategoryLabelAdapter()
        // Label clicks are forwarded directly to the view model.
        categoryLabelAdapter.onLabelClickListener = categoryViewModel::onCategoryLabelClick
        binding.rvLabel.clipChildren = false
        binding.rvLabel.clipToPadding = false
        binding.rvLabel.adapter = categoryLabelAdapter
        binding.rvLabel.addItemDecoration(object : RecyclerView.ItemDecoration() {
            val offset = DeviceInfo.dpToPx(2f, requireContext())
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Every label except the first gets a 2dp gap above it.
                outRect.top = if (parent.getChildLayoutPosition(view) == 0) 0 else offset
            }
        })

        val cateManager = CustomGridLayoutManager(requireContext(), 3)
        binding.rvCategory.layoutManager = cateManager
        binding.rvCategory.addItemDecoration(object : RecyclerView.ItemDecoration() {
            val normalOffset = DeviceInfo.dpToPx(10f, requireContext())
            val titleOffset = DeviceInfo.dpToPx(34f, requireContext())
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // The first grid item never gets a top gap; every other item's gap depends on its
                // view type.
                val pos = parent.getChildLayoutPosition(view)
                if (pos == 0) {
                    outRect.top = 0
                    return
                }
                // The type is read by layout position: type 3 gets the larger 34dp gap, types 0
                // and 5 get 10dp, and any other type gets none.
                val viewType = categoryItemsAdapter.getItemViewType(pos)
                outRect.top = when (viewType) {
                    3 -> titleOffset
                    0 -> normalOffset
                    5 -> normalOffset
                    else -> 0
                }
            }
        })
        val itemsAdapter = CategoryItemsAdapter(requireContext()).apply {
            bindToRecyclerView(binding.rvCategory)
        }
        binding.rvCategory.adapter = itemsAdapter
        itemsAdapter.disableLoadMoreIfNotFullPage()
        itemsAdapter.setPreLoadNumber(1)
        itemsAdapter.setEnableLoadMore(true)
        // Load-more requests go to the view model, and their results come back through
        // categoryGameLiveData, where loadMoreComplete, loadMoreFail or loadMoreEnd close each
        // request.
        itemsAdapter.setOnLoadMoreListener({
            categoryViewModel.loadMoreItems()
        }, binding.rvCategory)

        // The launch is skipped while the host activity is finishing or destroyed.
        itemsAdapter.onGameClickListener = { gameItem ->
            if (!ActivityStateHelper.isFinishingOrDestroyed(activity)) {
                GameLauncher.launchGame(requireContext(), gameItem, shareViewModel)
            }
        }
        // Opens the category detail destination and passes the tag, cid and title under the keys
        // below.
        itemsAdapter.onCategoryClickListener = { tag, cid, title ->
            val bundle = Bundle().apply {
                putString("category_tag", tag)
                putString("category_cid", cid)
                putString("category_title", title)
            }
            navigateToWithArgs(this@CategoryFragment, R.id.k, bundle)
        }
        // The grid decoration and the span lookup read this field during layout, so it must be set
        // before the first layout pass.
        categoryItemsAdapter = itemsAdapter
        // The span for each position comes from the adapter, out of the grid's 3 columns; for
        // example, a span of 3 fills a whole row.
        cateManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return categoryItemsAdapter.getSpanSize(position)
            }
        }
    }

    override fun onDestroyView() {
        firstResume = true
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // The adapter's item content is paused and resumed with the fragment.
        categoryItemsAdapter.resumeOrPause(false)
    }

    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
            // The loading state is shown without the full-error margin until the first result or
            // error arrives, and onRefreshClick(true) starts the refresh.
            showErrorView(true, false)
            categoryViewModel.onRefreshClick(true)
            FirebaseReportHelper.reportWithParam(
                "imp_game_pageview",
                "tab",
                "category"
            )
        }
        categoryItemsAdapter.resumeOrPause(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val mainViewModel = getActivityViewModel(MainViewModel::class.java)
        // Retry refreshes with false and clears the spinner; the second callback switches the main
        // tab to "tools".
        adapterEmptyView = NoNetworkView(requireContext(), true, {
            categoryViewModel.onRefreshClick(false)
            adapterEmptyView.setLoading(false)
        }, {
            mainViewModel.tabIndexLiveData.value = "tools"
        })

        // Scroll-to-top requests are acted on only while this fragment is resumed and the grid
        // holds data.
        shareViewModel.scrollToTopVM.observe(viewLifecycleOwner, FunctionObserver {
            if (isResumed && it) {
                if (categoryItemsAdapter.getData().isNotEmpty()) {
                    binding.rvCategory.scrollToPosition(0)
                }
            }
        })

        // A load error shows the retry state without the full-page margin.
        categoryViewModel.loadErrorLiveData.observe(viewLifecycleOwner, FunctionObserver {
            if (it) {
                showErrorView(false, false)
            }
        })

        // A new label list means data has arrived, so the loading/error overlay is hidden.
        categoryViewModel.categoryListViewModel.observe(viewLifecycleOwner, FunctionObserver {
            categoryLabelAdapter.updateData(it)
            hideErrorView()
        })
        categoryViewModel.selectedCategoryLiveData.observe(viewLifecycleOwner, FunctionObserver {
            // Only the changed position is redrawn.
            categoryLabelAdapter.notifyItemChanged(it.position)
        })

        categoryViewModel.categoryGameLiveData.observe(viewLifecycleOwner, FunctionObserver {
            // A failure on page 1 becomes a full-page error; a failure on a later page only marks
            // the load-more footer as failed and keeps the grid.
            if (it.isLoadError) {
                if (it.targetPage == 1) {
                    showErrorView(false, true)
                } else {
                    hideErrorView()
                    categoryItemsAdapter.loadMoreFail()
                }
            } else {
                hideErrorView()

                val newList = it.currentPageList
                // A reset replaces the grid with categoryItemList. If it is empty and on the last
                // page, load-more ends; if it is empty and not the last page, the full-page
                // loading state stays up.
                if (it.isReset) {
                    categoryItemsAdapter.setNewData(it.categoryItemList)
                    if (it.categoryItemList.isEmpty()) {
                        if (it.isLastPage) {
                            categoryItemsAdapter.loadMoreEnd(false)
                        } else {
                            showErrorView(true, true)
                        }
                    } else {
                        binding.rvCategory.scrollToPosition(0)
                        if (it.isLastPage) {
                            categoryItemsAdapter.loadMoreEnd(false)
                        }
                    }
                } else {
                    // Without a reset, page 2 replaces the adapter data and later pages are
                    // appended. For example, a page 3 result calls addData and then
                    // loadMoreComplete, unless that page is the last.
                    if (it.targetPage == 2) {
                        categoryItemsAdapter.setNewData(newList)
                        newList?.clear()
                        if (it.isLastPage) {
                            categoryItemsAdapter.loadMoreEnd(false)
                        }
                        binding.rvCategory.scrollToPosition(0)
                    } else if (newList != null) {
                        categoryItemsAdapter.addData(newList)
                        // The page list is emptied after it is appended, so appending the same
                        // value again adds nothing.
                        newList.clear()
                        if (it.isLastPage) {
                            categoryItemsAdapter.loadMoreEnd(false)
                        } else {
                            categoryItemsAdapter.loadMoreComplete()
                        }
                    }
                }
            }
        })
    }
}
