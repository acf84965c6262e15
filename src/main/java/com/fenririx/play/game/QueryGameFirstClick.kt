/*
 * Marks a game as first-clicked when no history row exists for its docid, storing the flag on the
 * item and posting it.
 */
package com.fenririx.play.game

import app.miui.AppContextHolder
import com.fenririx.play.home.GameItem
import game.db.GamesDbTracker

private fun GameDetailViewModel.queryGameFirstClick(gameItem: GameItem) {
    doInThread {
        val result = GamesDbTracker.queryGameHistoryById(AppContextHolder.appContext, gameItem.docid)
        gameItem.firstClick = result == null
        firstPlayLiveData.postValue(gameItem.firstClick)
    }
}
