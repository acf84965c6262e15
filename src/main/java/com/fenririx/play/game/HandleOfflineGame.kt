/*
 * Inside doInThread, restores a game's saved history into the view model, then signals that the
 * page URI may load.
 */
package com.fenririx.play.game

import android.text.TextUtils
import app.miui.AppContextHolder
import game.db.GamesDbTracker

private fun GameDetailViewModel.handleOfflineGame(gameId: String?) {
    doInThread {
        // With an empty id or no stored history, originUrl is left unchanged, yet loading is still
        // signalled.
        if (!TextUtils.isEmpty(gameId)) {
            GamesDbTracker.queryGameHistoryById(AppContextHolder.appContext, gameId!!)?.let {
                originUrl = it.originUrl
                gameDetailRefreshLiveData.postValue(
                    GameDetailViewModel.GameDetailRefreshData(
                        it
                    )
                )
            }
        }
        loadUriLiveData.postValue(true)
    }
}
