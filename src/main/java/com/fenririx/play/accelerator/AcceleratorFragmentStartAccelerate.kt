/*
 * Extends the accelerator fragment with a suspending step that force-stops the current app, waits,
 * then updates and redraws the chosen game row and opens its dialog, and finally reports the
 * acceleration.
 */
package com.fenririx.play.accelerator

import app.miui.AppContextHolder
import com.fenririx.gameturbo.InstalledGameBean
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.helper.ActivityStateHelper
import soltezo.GameBoxFunctionUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun AcceleratorFragment.startAccelerateAfterDelay(pItem: InstalledGameBean) {
    GameBoxFunctionUtils.forceStopCurrentApp(AppContextHolder.getContext())
    delay(1500)
    withContext(Dispatchers.Main) {
        // After the delay the activity may be finishing or gone, so the UI update is skipped; the
        // reports below still run.
        if (!ActivityStateHelper.isFinishingOrDestroyed(activity)) {
            pItem.speedState = 2
            adapter.notifyItemChanged(pItem.position, pItem)
            showGameOpenDialog(pItem)
        }
    }
    val pStringMap = mutableMapOf<String, String>()
    pStringMap["event_type"] = "click_speed"
    pStringMap["game_package"] = pItem.packageName
    FirebaseReportHelper.reportWithParams("tool_use", pStringMap)
    acceleratorViewModel.accEvent("acceleration", "success", 0, 0, pItem.packageName)
}
