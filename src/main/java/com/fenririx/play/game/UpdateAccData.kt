/*
 * Prepares acceleration before a game page loads: it picks a boost executor, looks up a CDN cache
 * entry while the switch is on, dispatches by launch source, then posts that the URI may load.
 */
package com.fenririx.play.game

import android.text.TextUtils
import app.miui.AppContextHolder
import com.fenririx.Logger
import com.fenririx.boost.BoostHelper
import com.fenririx.play.game.cdnCache.CdnCacheData
import com.fenririx.play.game.cdnCache.CdnCacheRepository
import com.fenririx.play.game.cdnCache.CdnZipData
import com.fenririx.play.game.cdnCache.CdnZipHelper
import com.fenririx.play.home.GameItem

private suspend fun GameDetailViewModel.updateAccData(
    gameId: String?,
    playingGame: GameItem?,
    launchFrom: Int,
    gameUrl: String?,
    gameUpdateTime: Long?,
    cdnZipData: CdnZipData?,
) {
    withIOContext {
        // 获取加速执行器
        if (!TextUtils.isEmpty(gameId)) {
            boostExecutor = BoostHelper.getBoostExecutor(gameId!!)
            // A null executor turns boost off for the playing game.
            playingGame?.enableBoost = boostExecutor != null
        }
        var realCdnCacheData: CdnCacheData? = null
        // 如果开关打开，使用cdn缓存
        if (enableAcc.get()) {
            CdnCacheRepository.queryByGameId(AppContextHolder.appContext, gameId ?: "")?.let {
                checkCacheExpire(gameUpdateTime, it, cdnZipData?.md5)
                // Kept even when the entry is not normal, so the launch branches see that a cache
                // row exists.
                realCdnCacheData = it
                // Only a normal entry becomes the active cache, gets the current access time and
                // is marked in use; the error JS loads once.
                if (it.isNormal) {
                    cdnCacheData = realCdnCacheData
                    playingGame?.enableAcc = true
                    realCdnCacheData?.accessedTs = System.currentTimeMillis()
                    CdnZipHelper.updateUsingCache(realCdnCacheData!!, true)
                    if (TextUtils.isEmpty(loadPageErrorJs)) {
                        loadPageErrorJs = loadLocalJS("pageLoadError")
                    }
                }
            }
            Logger.log(TAG, "cdnCacheData = $cdnCacheData")
        } else {
            Logger.log(TAG, "cdnCache switch is disabled")
        }
        val startFromRealValue = launchFrom
        // 根据启动来源处理
        when (startFromRealValue) {
            // Source 0 refreshes acceleration only for an expired cache entry.
            0 -> {
                playingGame?.takeIf {
                    realCdnCacheData?.isExpiredState == true
                }?.let {
                    updateAcc(it)
                }
            }

            // Sources 1 to 3 reload game info, passing whether any cache row was found.
            1,
            2,
            3 -> {
                loadGameInfo(
                    gameId,
                    gameUrl,
                    realCdnCacheData != null,
                    startFromRealValue
                )
            }
        }
        // Other launch sources skip both branches but still reach this.
        loadUriLiveData.postValue(true)
    }
}
