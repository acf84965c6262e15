/*
 * Marks a broken CDN cache entry as unusable, saves that record by md5, and removes its files only
 * if the save succeeds.
 */
package com.fenririx.play.game

import app.miui.AppContextHolder
import com.fenririx.Logger
import com.fenririx.play.game.cdnCache.CdnCacheData
import com.fenririx.play.game.cdnCache.CdnCacheRepository
import com.fenririx.play.game.cdnCache.CdnZipHelper
import app.util3.FileUtil

private fun GameDetailViewModel.deleteBrokenCacheFile(cacheData: CdnCacheData) {
    CdnZipHelper.updateUsingCache(cacheData, false)
    cacheData.cacheState = 1
    val finish = CdnCacheRepository.updateCacheByMd5(AppContextHolder.appContext, cacheData)
    // Files stay on disk when the record update reports failure.
    if (finish) {
        FileUtil.deletePath(cacheData.rootPath)
    }
    Logger.log(TAG, "delete local file, cachedFile = $cacheData")
}
