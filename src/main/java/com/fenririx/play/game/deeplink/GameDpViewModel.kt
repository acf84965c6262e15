/*
 * Records a game in the local play history once its detail loads, stamping the current time on the
 * item and saving it through GamesDBTracker on a background coroutine.
 */
package com.fenririx.play.game.deeplink

import androidx.lifecycle.viewModelScope
import com.fenririx.play.game.GameDetailViewModel
import com.fenririx.play.home.GameItem
import app.gamerecord.GamesDBTracker
import app.miui.AppContextHolder as AppContextProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GameDpViewModel : GameDetailViewModel() {

    override fun onGameDetailLoaded(gameItem: GameItem) {
        updateLocalRecord(gameItem)
    }

    fun updateLocalRecord(gameItem: GameItem) {
        // Runs on the IO dispatcher in viewModelScope, so the write is cancelled if the view model
        // is cleared first.
        viewModelScope.launch(Dispatchers.IO) {
            gameItem.updateTime = System.currentTimeMillis()
            GamesDBTracker.updateGameHistory(AppContextProvider.getContext(), gameItem)
        }
    }

}
