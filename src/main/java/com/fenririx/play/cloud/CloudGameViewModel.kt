package com.fenririx.play.cloud

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenririx.play.config.UserInfoData
import com.fenririx.play.home.GameItem
import com.fenririx.repository.Global
import com.fenririx.repository.livedata.UnPeekLiveData
import com.fenririx.repository.loader.PagedLoader
import com.fenririx.repository.retrofit.error.ResponseThrowable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import network.NetworkUtils

/**
 * Passes paged loading of cloud game items to the UI through LiveData. refresh and loadMore share
 * one CloudGameLoader and post the page, or null on failure, to refreshLiveData or
 * loadMoreLiveData. When the loader reports no further pages, lastPageLiveData receives true. The
 * loader is released only in onDestroy, not in onCleared, so the owner has to call it.
 */
class CloudGameViewModel : ViewModel() {

    private val cloudGameLoader = CloudGameLoader()
    var loadedData: List<GameItem>? = null

    /**
     * Null values are allowed because the error callbacks post null to signal a failed load.
     */
    val loadMoreLiveData =
        UnPeekLiveData.Builder<List<GameItem>?>().setAllowNullValue(true).create()
    val refreshLiveData =
        UnPeekLiveData.Builder<List<GameItem>?>().setAllowNullValue(true).create()

    val lastPageLiveData = UnPeekLiveData<Boolean>()

    /**
     * Returns true only when user data exists and either free or paid play time is positive. For
     * example, free 0 and paid 30 gives true, while both at 0 gives false.
     */
    fun enablePlay(data: UserInfoData?): Boolean {
        return data != null && (data.freePlayTime() > 0 || data.paidPlayTime() > 0)
    }

    fun loadMore() {
        cloudGameLoader.loadMore(object : PagedLoader.LoadCallback<GameItem> {
            override fun onSuccess(result: List<GameItem>?) {
                loadMoreLiveData.postValue(result)
                if (!cloudGameLoader.hasMore()) {
                    lastPageLiveData.postValue(true)
                }
            }

            override fun onError(error: ResponseThrowable?) {
                viewModelScope.launch {
                    // The null result is posted after 250 ms inside viewModelScope, so it is
                    // dropped if the ViewModel is cleared during the delay.
                    delay(250)
                    loadMoreLiveData.postValue(null)
                }
            }
        })
    }

    override fun onCleared() {
        loadedData = null
    }

    fun onDestroy() {
        cloudGameLoader.release()
    }

    fun refresh() {
        cloudGameLoader.refresh(object : PagedLoader.LoadCallback<GameItem> {
            override fun onSuccess(result: List<GameItem>?) {
                refreshLiveData.postValue(result)
                // The last-page signal is checked after every successful page, so a refresh that
                // returns the only page also marks the list as finished.
                if (!cloudGameLoader.hasMore()) {
                    lastPageLiveData.postValue(true)
                }
            }

            override fun onError(error: ResponseThrowable?) {
                refreshLiveData.postValue(null)
                // Failure details are collected but not sent anywhere
                val params = hashMapOf<String, String>().apply {
                    put("event_type", "request_fail")

                    put("errorCode", "${error?.error?.code}-${error?.httpCode}")
                    put("isConnect", NetworkUtils.isConnected(Global.appContext).toString())
                }
            }
        })
    }
}
