/*
 * Loads pages of the user's AI game history through AiGameHistoryLoader and exposes the items, an
 * empty-result signal and a last-page signal as UnPeekLiveData. An isLoading flag drops any
 * loadData call made while another is in flight, and both callback paths clear it. Deletion is
 * handed straight to AiGameDeleteRequester.
 */
package com.fenririx.play.aiGames

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenririx.play.home.GameItem
import com.fenririx.repository.livedata.UnPeekLiveData
import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.data.DataLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AiGameViewModel : ViewModel() {

    val aiGameDeleteRequester by lazy {
        AiGameDeleteRequester()
    }
    private val aiGamesDataLoader by lazy { AiGameHistoryLoader() }

    val aiGameItemsLiveData = UnPeekLiveData<List<GameItem>>()

    val lastPageLiveData = UnPeekLiveData<Boolean>()

    var isFirstPage: Boolean = true

    private var isLoading: Boolean = false

    val noGameLiveData = UnPeekLiveData<Boolean>()

    fun loadData(isFirstPage: Boolean) {
        if (isLoading) {
            return
        }
        isLoading = true
        aiGamesDataLoader.loadRecords(isFirstPage, object : DataLoader.LoadCallback<GameItem> {
            override fun onError(error: ResponseThrowable) {
                isLoading = false
                // On error, a prebuilt error list is posted after 250 ms on the main dispatcher
                // instead of clearing the items.
                viewModelScope.launch(Dispatchers.Main) {
                    delay(250)
                    aiGameItemsLiveData.postValue(GameItem.createErrorList())
                }
            }

            override fun onSuccess(items: List<GameItem>?) {
                isLoading = false
                // An empty page only raises noGameLiveData and leaves the item list unchanged.
                if (items.isNullOrEmpty()) {
                    noGameLiveData.postValue(true)
                } else {
                    aiGameItemsLiveData.value = items
                }

                // lastPageLiveData is only ever set to true here, never back to false.
                if (!aiGamesDataLoader.isHasMore()) {
                    lastPageLiveData.value = true
                }
            }

        })
        // Only calls that got past the isLoading guard update this flag.
        this.isFirstPage = isFirstPage
    }

    fun deleteAiGame(id: String?) {
        if (id == null) {
            return
        }
        aiGameDeleteRequester.deleteRecord(id)
    }
}
