/*
 * Holds home page state as UnPeekLiveData streams: a top banner and a floating banner from remote
 * config, search hot words, whether to show the AI entry bubble, and a focus request for
 * accessibility. Each load method does its work in viewModelScope and posts results with
 * postValue, so observers receive them later on the main thread. Nothing is posted when the config
 * or hot word data is missing, or when touch exploration is off.
 */
package com.fenririx.play.homepage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenririx.Logger
import com.fenririx.play.aiGames.AiGameTodayLoader
import com.fenririx.play.firebase.BannerItem
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.search.SearchHotWordsList
import com.fenririx.play.search.SearchHotWordsLoader
import com.fenririx.repository.livedata.UnPeekLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HomePageViewModel : ViewModel() {
    var topBannerLiveData = UnPeekLiveData<BannerItem>()
    var floatBannerLivaData = UnPeekLiveData<BannerItem>()
    var getFocusLiveData = UnPeekLiveData<Boolean>()
    var needCheckAD: Boolean = false

    fun loadBanner() {
        viewModelScope.launch(Dispatchers.Default) {
            // Each banner is posted only when present and enabled, so a disabled one leaves its
            // earlier value in place.
            RemoteConfig.getResourcePositionConfig()?.homeBanner?.let { config ->
                if (config.isEnabled()) {
                    topBannerLiveData.postValue(config)
                }
            }

            RemoteConfig.getResourcePositionConfig()?.floatIcon?.let { config ->
                if (config.isEnabled()) {
                    floatBannerLivaData.postValue(config)
                }
            }
        }
    }

    val searchHotWordsLiveData = UnPeekLiveData<List<String>>()

    private val searchHotWordsDataLoader by lazy {
        SearchHotWordsLoader()
    }

    fun loadSearchHotWord() {
        // A cached list is posted again instead of being reloaded, so new observers get it without
        // a second request; only a null value starts a load.
        if (searchHotWordsLiveData.value != null) {
            searchHotWordsLiveData.postValue(searchHotWordsLiveData.value)
            return
        }
        searchHotWordsDataLoader.loadHotWords { words: SearchHotWordsList ->
            words.pop?.map {
                it.title
            }?.let {
                searchHotWordsLiveData.postValue(it)
            }
        }
    }

    val showAiEnterBubbleLiveData = UnPeekLiveData<Boolean>()


    private val aiResultDataLoader by lazy {
        AiGameTodayLoader()
    }

    fun checkShowAiEnterDialog()  {
        viewModelScope.launch(Dispatchers.Default) {
            aiResultDataLoader.loadToday {
                val loadResult = it
                Logger.log("Ai","loadResult: $loadResult")
                showAiEnterBubbleLiveData.postValue(loadResult)
            }
        }
    }

    fun updateFocus() {
        if (!DeviceInfo.isTouchExplorationEnabled()) {
            return
        }

        viewModelScope.launch(Dispatchers.Main) {
            delay(500)
            getFocusLiveData.postValue(true)
        }
    }
}
