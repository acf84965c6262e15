/*
 * Saves a cache entry's record by md5 and deletes its root directory only when that update
 * succeeds.
 */
package com.fenririx.play.game

import app.miui.AppContextHolder
import com.fenririx.play.game.cdnCache.CdnCacheData
import com.fenririx.play.game.cdnCache.CdnCacheRepository
import app.util3.FileUtil

private fun deleteExpiredCacheFiles(cacheData: CdnCacheData) {
    val finish = CdnCacheRepository.updateCacheByMd5(AppContextHolder.appContext, cacheData)
    if (finish) {
        FileUtil.deletePath(cacheData.rootPath)
    }
}
