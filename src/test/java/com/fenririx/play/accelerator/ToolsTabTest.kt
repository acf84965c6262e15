/*
 * Checks the game rows AcceleratorViewModel builds for the tools tab: installed games first, then
 * recommendations, five rows in all. Two packages are installed in the shadow package manager.
 * Each gets a label taken from the last segment of its name and a solid 48 px icon. The model then
 * loads, and the test waits for gameListLiveData to be set.
 */
package com.fenririx.play.accelerator

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import app.miui.AppContextHolder
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ToolsTabTest {
    @get:Rule
    val server = StandInServer()

    @Test
    fun installedGamesComeFirstThenRecommendationsUpToFive() {
        // One game of the game list (asset jlist) and one other app are installed.
        val pm = shadowOf(AppContextHolder.getContext().packageManager)
        for (name in listOf("com.example.game.chess", "com.example.notes")) {
            pm.installPackage(PackageInfo().apply {
                packageName = name
                // nonLocalizedLabel gives the label as it stands, so "com.example.game.chess"
                // yields "chess", the appName expected in the first row.
                applicationInfo = ApplicationInfo().apply { packageName = name; nonLocalizedLabel = name.substringAfterLast('.') }
            })
            // An icon is set for each package, so loading it does not fail.
            pm.setApplicationIcon(name, BitmapDrawable(null, Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }))
        }
        val model = AcceleratorViewModel()
        model.loadData()
        StandInServer.await { model.gameListLiveData.value != null }
        val rows = model.gameListLiveData.value!!
        assertEquals("chess", rows[0].installedGame!!.appName)
        // The test expects the other installed app to take no row among the five.
        assertEquals(5, rows.size)
        assertEquals(4, rows.count { it.gameItem != null })
    }
}
