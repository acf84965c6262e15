package app.sdk

import app.miui.AppContextHolder
import com.netease.nimlib.sdk.NIMClient

/**
 * Starts the IM SDK once, before its services are first fetched. isReady stays false until then,
 * so profile pushes made before any IM use stay local.
 */
object SdkHelper {
    @Volatile
    var isReady = false
        private set

    @Synchronized
    fun ensureInitialized() {
        if (!isReady) {
            NIMClient.initV2(AppContextHolder.getContext(), null)
            isReady = true
        }
    }
}
