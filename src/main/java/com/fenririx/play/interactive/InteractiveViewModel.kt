/*
 * Holds the interactive tab's list state and fetches pages through a lazily created
 * InteractiveGameListLoader. loadData either replays a stored first page once or asks the loader
 * for a page. On success, the result goes to interactiveItemsLiveData, and the loader's flags and
 * cursor go to their own live data. Each game is also written to the local game database, and its
 * CDN zip is cached. On failure, an error list is posted after a short delay. reportClickGame
 * builds the click event on the IO dispatcher because it may query play history first.
 */
package com.fenririx.play.interactive

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.miui.AppContextHolder
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.game.cdnCache.CdnZipHelper
import com.fenririx.play.home.GameItem
import com.fenririx.repository.livedata.UnPeekLiveData
import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.gamerecord.GamesDBTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.data.DataLoader

class InteractiveViewModel : ViewModel() {
    val interactiveItemsLiveData: UnPeekLiveData<List<GameItem>?> = UnPeekLiveData()
    val lastPageLiveData: UnPeekLiveData<Boolean> = UnPeekLiveData()
    var isFirstPage: Boolean = true
    val showFriendLiveData = UnPeekLiveData<Boolean>()
    val showTaskCenterLiveData = UnPeekLiveData<Boolean>()
    val mallLinkLiveData = UnPeekLiveData<String>()

    /**
     * A stored list that the next first-page request consumes instead of going to the network.
     */
    var loadedDatas: List<GameItem>? = null

    /**
     * Created once and reused, so the paging state (hasMore, nextCursor) carries over between
     * calls.
     */
    private var interactiveDataLoader: InteractiveGameListLoader? = null

    private fun updateLocalData(remoteData: List<GameItem>?) {
        // Null or empty results skip the database pass entirely.
        if(remoteData.isNullOrEmpty()) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            remoteData.forEach { item ->
                if(!item.gameId.isNullOrEmpty()) {
                    // Only items with a gameId are written, because the database calls key on it.
                    GamesDBTracker.updateGameHistory(AppContextHolder.getContext(), item, false)
                    GamesDBTracker.updateGameFavourite(AppContextHolder.getContext(), item, false)
                }
            }
        }
    }

    fun loadData(isFirstPage: Boolean) {
        // Serves the stored list once and clears it, so the following first-page request reaches
        // the loader.
        if (isFirstPage && !loadedDatas.isNullOrEmpty()) {
            this.isFirstPage = true
            interactiveItemsLiveData.value = loadedDatas
            loadedDatas = null
            // Assigns the current value to itself to emit it again, so observers get the last-page
            // state along with the replayed list.
            lastPageLiveData.value = lastPageLiveData.value
            return
        }
        if (interactiveDataLoader == null) {
            interactiveDataLoader = InteractiveGameListLoader()
        }
        interactiveDataLoader?.loadList(isFirstPage, object : DataLoader.LoadCallback<GameItem> {
            override fun onSuccess(result: MutableList<GameItem>?) {
                // setValue is used here, while the flags below use postValue and may be delivered
                // later.
                interactiveItemsLiveData.value = result

                // Follows the loader's hasMore after every successful load.
                lastPageLiveData.value = interactiveDataLoader?.hasMore == false

                interactiveDataLoader?.isNewUser?.let {
                    showTaskCenterLiveData.postValue(it)
                }

                interactiveDataLoader?.nextCursor?.let {
                    mallLinkLiveData.postValue(it)
                }

                interactiveDataLoader?.isLogin?.let {
                    showFriendLiveData.postValue(it)
                }
                
                // The database update runs on its own IO coroutine and does not block the rest of
                // this callback.
                updateLocalData(result)
                result?.forEach {
                    it.cdnZipAcc?.let { zip ->
                        CdnZipHelper.saveCache(it.gameId ?: "", zip)
                    }
                }
            }

            override fun onError(error: ResponseThrowable?) {
                viewModelScope.launch(Dispatchers.Default) {
                    // The error list is posted 250 ms after the failure, from a background
                    // dispatcher.
                    delay(250)
                    interactiveItemsLiveData.postValue(GameItem.createErrorList())
                }
            }
        })
        // Recorded after the request is issued, not when it completes.
        this.isFirstPage = isFirstPage
    }

    fun reportClickGame(item: GameItem) {
        viewModelScope.launch(Dispatchers.IO) {
            // LinkedHashMap keeps insertion order, so first_play, when present, is the first
            // parameter.
            val params = LinkedHashMap<String, String>().apply {
                // first_play is computed only for badged games with an id: true when the database
                // has no history row for that game. The result is also stored on the item.
                if(!item.badgeText.isNullOrEmpty() && !item.gameId.isNullOrEmpty()) {
                    val historyItem = GamesDBTracker.getGameHistory(AppContextHolder.getContext(), item.gameId!!)
                    item.firstClick = historyItem == null
                    put("first_play", item.firstClick.toString())
                }

                put("position", item.position.toString())
                put("game_id", item.gameId ?: "")
                put("game_name", item.title)
                put("source", item.source ?: "")
                put("card", item.card ?: "")
                put("type", item.type ?: "")
                put("tab", "interactive")
            }
            FirebaseReportHelper.reportWithParams("click_game_page", params)
        }
    }

    companion object {
        @JvmField
        var hasShownSignInDialog = false
    }
}
