/*
 * Holds the state of a category screen: the label list, the selected label, and a paged game list
 * for each category, cached by cid. Labels load first, and the first label is then selected
 * automatically. Selecting a label either shows its cached items marked for reset or loads its
 * first page. Each page load blocks label switching until its callback appends the page, possibly
 * adds a native ad, and posts the updated CategoryLabelItems.
 */
package com.fenririx.play.category

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fenririx.play.ad.NativeAdViewModel
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.home.GameItem

class CategoryViewModel(private val nativeAdViewModel: NativeAdViewModel?) : ViewModel() {

    val selectedCategoryLiveData = MutableLiveData<CategoryLabel>()
    val categoryGameLiveData = MutableLiveData<CategoryLabelItems>()
    val loadErrorLiveData = MutableLiveData<Boolean>()
    val categoryListViewModel = MutableLiveData<List<CategoryLabel>>()

    private val categoryLabelLoader = CategoryLabelLoader()
    private val categoryItemLoader = CategoryItemLoader()

    private var enableSwitchCategory = true
    /**
     * Cache keyed by category id; each entry keeps the next page number, all items loaded so far
     * and the latest page.
     */
    private val categoryGameMap = mutableMapOf<String, CategoryLabelItems>()
    private var firstLoad = true

    /**
     * Appends one ad to both the full list and the current page list when the number of type-3
     * items in the full list is a multiple of the configured group, which defaults to 2. Example:
     * with group 2, four type-3 items add an ad and three do not; group 0 never adds one. No ad is
     * added without a cached native ad.
     */
    private fun addAd(
        categoryItemList: MutableList<GameItem>?,
        currentPageList: MutableList<GameItem>?
    ) {
        if (categoryItemList.isNullOrEmpty() || currentPageList.isNullOrEmpty()) {
            return
        }

        if (RemoteConfig.getMintAdConfig()?.nativeAd?.nativeCateMain == null) return

        var count = 0
        for (item in categoryItemList) {
            if (item.itemType == 3) {
                count += 1
            }
        }

        val adPosition = RemoteConfig.getMintAdConfig()?.nativeAd?.nativeCateMain?.group
            ?: 2

        if (adPosition != 0 && count % adPosition == 0) {
            val nativeAdData = nativeAdViewModel?.getCachedNativeAdData("1.536.1.2")
            if (nativeAdData != null) {
                val adItem = GameItem("ad").apply {
                    itemViewType = GameItem.ITEM_TYPE_AD
                    nativeAd = nativeAdData
                }
                currentPageList.add(adItem)
                categoryItemList.add(adItem)
            }
        }

    }

    private fun loadCategoryLabelList() {
        categoryLabelLoader.loadLabels {
            // A null result means the load failed; an empty list posts no error and selects
            // nothing.
            if (it == null) {
                loadErrorLiveData.postValue(true)
                return@loadLabels
            }

            if (it.isNotEmpty()) {
                onCategoryLabelClick(it[0])
            }
            categoryListViewModel.postValue(it)
        }
    }

    private fun loadCategoryItems() {
        val categoryLabelData = selectedCategoryLiveData.value ?: return
        // Stays false until the callback runs, so onCategoryLabelClick ignores taps while a page
        // is loading.
        enableSwitchCategory = false
        // targetPage starts at 1 for an unseen category and grows by one after each non-empty
        // page.
        val targetPage = categoryGameMap[categoryLabelData.cid]?.targetPage ?: 1
        categoryItemLoader.loadCategory(categoryLabelData.cid, targetPage) { result, lastPage ->
            val categoryGame = categoryGameMap[categoryLabelData.cid]
                ?: CategoryLabelItems()
            categoryGame.isLastPage = lastPage
            // Only null marks an error; an empty non-null result is not an error but leaves
            // currentPageList empty.
            categoryGame.isLoadError = result == null

            if (!result.isNullOrEmpty()) {
                categoryGame.isReset = false
                categoryGame.targetPage += 1
                categoryGame.categoryItemList.addAll(result)
                categoryGame.currentPageList = result.toMutableList()
            } else {
                categoryGame.currentPageList = mutableListOf()
            }

            categoryGameMap[categoryLabelData.cid] = categoryGame
            addAd(categoryGame.categoryItemList, categoryGame.currentPageList)
            // postValue is used because it may be called from any thread.
            categoryGameLiveData.postValue(categoryGame)
            enableSwitchCategory = true
        }
    }

    /**
     * A tap on the label already selected is ignored; the comparison uses title and cid.
     */
    fun onCategoryLabelClick(categoryLabelData: CategoryLabel) {
        if (!enableSwitchCategory) {
            return
        } else if (selectedCategoryLiveData.value == null) {
            selectedCategoryLiveData.value = categoryLabelData
            loadCategoryItems()
            return
        } else if (selectedCategoryLiveData.value == categoryLabelData) {
            return
        } else {
            // The old label is posted with selected false before the new one, so observers see
            // both changes.
            selectedCategoryLiveData.value?.let {
                it.selected = false
                selectedCategoryLiveData.value = it
            }

            categoryLabelData.selected = true
            selectedCategoryLiveData.value = categoryLabelData
            val categoryGame = categoryGameMap[categoryLabelData.cid]
                ?: CategoryLabelItems()
            // isReset marks the entry as a full replacement of the shown list. A page is fetched
            // only when none has loaded yet for this cid.
            categoryGame.isReset = true
            categoryGameLiveData.value = categoryGame
            categoryGameMap[categoryLabelData.cid] = categoryGame
            if (categoryGame.targetPage == 1) {
                loadCategoryItems()
            }
        }
    }

    /**
     * With no labels, this reloads them. On a plain refresh, on the first call or with nothing
     * selected, it loads the next page. When switching tabs, it shows the selected label's cached
     * items, or loads a page if none are cached.
     */
    fun onRefreshClick(switchTab: Boolean) {
        if (categoryListViewModel.value == null) {
            loadCategoryLabelList()
        } else if (!switchTab || firstLoad || selectedCategoryLiveData.value == null) {
            loadCategoryItems()
        } else {
            val labelData = selectedCategoryLiveData.value!!
            val categoryGame = categoryGameMap[labelData.cid]
                ?.takeIf { it.categoryItemList.isNotEmpty() }

            if (categoryGame != null) {
                categoryGame.isReset = true
                categoryGameLiveData.value = categoryGame
            } else {
                loadCategoryItems()
            }
        }
        firstLoad = false
    }

    fun loadMoreItems() {
        loadCategoryItems()
    }
}
