/*
 * Holds the state for a paged list of games in one category. parseData reads the category id, tag,
 * title and type from a Bundle. loadData then either replays items cached in loadedDatas or asks a
 * lazily created CategoryGamesLoader for a page. Successful pages get a cached native ad inserted
 * before they are published, failures publish an error list, and lastPageLiveData turns true once
 * the loader reports no more pages. parseData must run before loadData, because an empty category
 * id makes every load publish the error list.
 */
package com.fenririx.play.category

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenririx.play.ad.NativeAdHolder
import com.fenririx.play.ad.NativeAdViewModel
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.home.GameItem
import com.fenririx.repository.livedata.UnPeekLiveData
import com.fenririx.repository.retrofit.error.ResponseThrowable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.data.DataLoader
import kotlin.math.max

class CategoryGamesViewModel(
    private val nativeAdViewModel: NativeAdViewModel?
) : ViewModel() {


    private var categoryCid: String? = null
    private var categoryTag: String? = null


    /**
     * Items kept from earlier. The next first-page load publishes them instead of fetching, then
     * clears them.
     */
    var loadedDatas: List<GameItem>? = null
    private var categoryGamesLoader: CategoryGamesLoader? = null

    var isFirstPage: Boolean = true
    val categoryItemsLiveData = UnPeekLiveData<List<GameItem>>()

    val categoryTagLiveData = MutableLiveData<String?>()
    val categoryTitleLiveData = MutableLiveData<String?>()
    val lastPageLiveData = UnPeekLiveData<Boolean>()


    private var categoryType = TYPE_NORMAL

    fun parseData(webParam: Bundle?) {
        categoryTag = webParam?.getString(CATEGORY_TAG)
        categoryCid = webParam?.getString(CATEGORY_CID)
        categoryTagLiveData.value = categoryTag
        categoryTitleLiveData.value = webParam?.getString(CATEGORY_TITLE)
        // Bundle.getInt returns 0 for a missing key, which equals TYPE_NORMAL, so the fallback
        // only applies when the Bundle itself is null.
        categoryType = webParam?.getInt(CATEGORY_TYPE) ?: TYPE_NORMAL
    }

    fun loadData(isFirstPage: Boolean) {
        if (categoryCid.isNullOrEmpty()) {
            categoryItemsLiveData.postValue(GameItem.createErrorList())
            return
        }
        if (isFirstPage && !loadedDatas.isNullOrEmpty()) {
            this.isFirstPage = true
            categoryItemsLiveData.value = loadedDatas
            // Sets the last-page flag again so that it goes out together with the restored items.
            lastPageLiveData.value = lastPageLiveData.value
            loadedDatas = null
            return
        }
        if (categoryGamesLoader == null) {
            // The loader is built once, with the type known at the first fetch, so later parseData
            // calls do not change it.
            categoryGamesLoader = CategoryGamesLoader(categoryType)
        }
        // categoryCid is non-null here because the empty check above already returned.
        categoryGamesLoader?.loadCategory(categoryCid!!, object : DataLoader.LoadCallback<GameItem> {
            override fun onSuccess(list: MutableList<GameItem>?) {
                addAD(list)
                categoryItemsLiveData.value = list
                if (categoryGamesLoader?.isHasMore == false) {
                    lastPageLiveData.value = true
                }
            }

            override fun onError(throwable: ResponseThrowable?) {
                // The error list is posted after 250 ms from a background dispatcher, which is why
                // postValue is used rather than value.
                viewModelScope.launch(Dispatchers.Default) {
                    delay(250)
                    categoryItemsLiveData.postValue(GameItem.createErrorList())
                }
            }
        })

        // Recorded when the request starts, before its callback runs.
        this.isFirstPage = isFirstPage
    }



    // Inserts the cached native ad at the configured slot
    private fun addAD(list: MutableList<GameItem>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        var nativeAdPresenter: NativeAdHolder? = null
        if (nativeAdViewModel != null) {
            nativeAdPresenter = nativeAdViewModel.getCachedNativeAdData("1.536.1.4")
        }
        if (nativeAdPresenter == null) {
            return
        }

        val nativeAdConfig = RemoteConfig.getMintAdConfig()?.nativeAd
        val nativeCate = nativeAdConfig?.nativeCate
        val minPosition = nativeCate?.index ?: 1
        // The configured index is 1-based. An index of 3 gives position 2, and a missing, zero or
        // negative index gives position 0.
        val position = max(minPosition, 1) - 1
        // With 2 items and position 2, the ad is appended at the end. Position 3 would leave the
        // list unchanged.
        if (list.size < position) {
            return
        }
        val adItem = GameItem("ad")
        adItem.itemViewType = GameItem.ITEM_TYPE_AD
        adItem.nativeAd = nativeAdPresenter
        if (list.size == position) {
            list.add(adItem)
        } else {
            list.add(position, adItem)
        }
    }


    override fun onCleared() {
        categoryGamesLoader?.cancel()
        // Releases the native ads held by items still cached in loadedDatas.
        loadedDatas?.forEach {
            it.nativeAd?.destroy()
        }
        loadedDatas = null
    }

    companion object {
        const val CATEGORY_TAG = "category_tag"
        const val CATEGORY_CID = "category_cid"

        const val CATEGORY_TITLE = "category_title"

        const val CATEGORY_TYPE = "category_type"

        const val TYPE_NORMAL = 0
        const val TYPE_GUESS = 1

    }

}
