/*
 * Initializes the ad SDK through one lazily created, synchronized shared instance, passing the app
 * context and fixed identifiers along with the caller's listener.
 */
package com.fenririx.advertisement

import app.miui.AppContextHolder
import com.xiaomi.miglobaladsdk.MiAdManager
import com.xiaomi.miglobaladsdk.SdkInitializationListener

/**
 * 广告管理类，处理广告SDK的初始化
 */
class AdManager private constructor() {

    companion object {
        val INSTANCE: AdManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdManager() }
    }

    /**
     * 初始化广告SDK
     */
    fun initialize(listener: SdkInitializationListener) {
        // A repeat call skips setup and signals the listener directly, so it still gets a
        // completion callback without reinitializing.
        if (MiAdManager.isInitialized()) {
            listener.onInitializationFinished()
            return
        }

        MiAdManager.setGDPRConsent(true)

        MiAdManager.applicationInit(
            AppContextHolder.getContext(),
            "GLOBAL_MEDIA_464",
            "miglobaladsdk_commonapp",
            listener
        )
    }
}
