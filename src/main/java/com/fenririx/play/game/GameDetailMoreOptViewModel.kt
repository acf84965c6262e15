/*
 * Backs a game's more-options popup by holding the popup's game and several UnPeekLiveData
 * channels, and by reading or toggling that game's favourite record in GamesDBTracker on the IO
 * dispatcher. The passed GameItem is changed in place from the background coroutine, and the
 * result is posted to updateFollowStateLiveData.
 */
package com.fenririx.play.game

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.miui.AppContextHolder
import app.gamerecord.GamesDBTracker
import com.fenririx.play.appwidget.AppWidgetUtil
import com.fenririx.play.home.GameItem
import com.fenririx.repository.livedata.UnPeekLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GameDetailMoreOptViewModel : ViewModel() {

    var currentPopupGame: GameItem? = null

    val feedbackFragmentDataVM =
        UnPeekLiveData<Boolean>()
    val updateFollowStateLiveData = UnPeekLiveData<Boolean>()
    val openNewGameLiveData = UnPeekLiveData<GameItem>()

    val dialogFeedbackDataVM =
        UnPeekLiveData<Boolean>()

    /**
     * Sets isFollowed to true only when a favourite record exists. A null gameId is looked up as
     * an empty string. When updateGame is true, the stored updateTime is copied onto the item
     * before it is rewritten, so the record keeps its original time.
     */
    fun queryFollowState(gameItem: GameItem, updateGame: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) {
            val favouriteGame = GamesDBTracker.getFavourite(AppContextHolder.appContext, gameItem.gameId ?: "")
            if (favouriteGame != null) {
                gameItem.isFollowed = true
                if (updateGame) {
                    gameItem.updateTime = favouriteGame.updateTime
                    GamesDBTracker.updateGameFavourite(AppContextHolder.appContext, gameItem)
                }
                updateFollowStateLiveData.postValue(true)
            } else {
                updateFollowStateLiveData.postValue(false)
            }
        }
    }

    fun updateFollowState(gameItem: GameItem) {
        viewModelScope.launch(Dispatchers.IO) {
            // The time is set before either branch, so a newly followed game is stored with the
            // current moment.
            gameItem.updateTime = System.currentTimeMillis()

            if (gameItem.isFollowed) {
                GamesDBTracker.deleteFavourite(AppContextHolder.appContext, gameItem)
            } else {
                GamesDBTracker.updateGameFavourite(AppContextHolder.appContext, gameItem)
            }
            // The flag flips only after the database write, and the value posted is the new state:
            // following a followed game posts false.
            gameItem.isFollowed = !gameItem.isFollowed
            updateFollowStateLiveData.postValue(gameItem.isFollowed)

            // The widget refresh runs 300 ms after the state is posted.
            delay(300)

            AppWidgetUtil.refreshFavouriteAndHistoryWidget()

        }
    }
}
