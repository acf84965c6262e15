package com.fenririx.play.instant

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.media.SuperDownloadManager
import com.fenririx.FileHashUtils
import com.fenririx.play.download.data.DownloadInfo
import com.fenririx.play.instant.entity.InstantInfo
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.xiaomi.downloader.service.DownloadService
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class InstantApkInstallTest {
    @Test
    fun apkFromTheServerIsDownloadedThroughTheDownloaderAndChecked() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val host = StandInServer.start()
        val game = JsonParser.parseString(URL("$host/gamecenter/v2/getGame?gameUid=g05").readText())
            .asJsonObject["data"].asJsonObject["docs"].asJsonArray[0].asJsonObject
        val info = Gson().fromJson(game["instantInfo"], InstantInfo::class.java)
        ShadowStatFs.registerStats(File(InstantInstallManager.getInstantDirPath()), 100_000, 100_000, 100_000)
        SuperDownloadManager.init(app)

        var complete = false
        val download = DownloadInfo(info, object : DownloadInfo.DownloadInfoListener {
            override fun onComplete(downloadItem: DownloadInfo) { complete = true }
            override fun onProgressUpdate(downloadItem: DownloadInfo, progress: Int) {}
            override fun onError(downloadItem: DownloadInfo, errorCode: Int?) = fail("download error $errorCode")
        })
        download.startDownload()
        val service = Robolectric.buildService(DownloadService::class.java).create().get()
        StandInServer.await {
            shadowOf(app).nextStartedService?.let { service.onStartCommand(it, 0, 1) }
            complete
        }
        assertEquals(info.insMd5, FileHashUtils.md5(File(download.apkPath)))

        // The temporary download was checked against insMd5 and renamed to the APK the installers take.
        assertFalse(File(download.apkPath.removeSuffix(".apk") + ".tmp").exists())
    }
}
