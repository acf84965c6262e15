/*
 * Loads one shortcut info object from a fixed endpoint and caches it in
 * ShortcutInfoConfig.localShortcutConfig. buildCommonParams adds region, language, locale and a
 * traceId. parseResponse wraps the single parsed object in a one-element list. On success,
 * ShortcutInfoCallback stores the first element, then calls both the listener held weakly by the
 * companion and the lambda given to loadConfig. requestConfig answers at once from the cache when
 * it can, and otherwise leaves its callback waiting for the next successful load.
 */
package com.fenririx.play.game.shortcut

import com.google.gson.Gson
import com.fenririx.play.BaseGamePlay
import com.fenririx.play.helper.RandomStringUtils
import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.identity.AnonymousIdProvider
import app.data.DataLoader
import app.util3.LocaleUtil
import java.lang.ref.WeakReference

class ShortcutInfoLoader : BaseGamePlay() {

    private val tag: String = ShortcutInfoLoader::class.java.simpleName

    override fun getSourceMask(): Int {
        return 32
    }

    override fun isInstantPlayAllowed() = true

    override fun getLoaderName(): String {
        return tag
    }

    override fun getBaseUrl(): String {
        return "/gamecenter/config/shortCutInfo"
    }  // getBaseUrl

    override fun getChannel(): String {
        return AnonymousIdProvider.INSTANCE.get()
    }

    override fun buildCommonParams(): MutableMap<String, String> {
        val params = super.buildCommonParams()!!
        params["r"] = "GLOBAL"
        params["l"] = LocaleUtil.language
        params["loc"] = LocaleUtil.regionCode
        params["traceId"] = RandomStringUtils.HexIdGenerator.randomHexString()
        return params
    }  // buildCommonParams

    override fun parseResponse(responseBody: String?): List<ShortcutInfoConfig>? {
        // Null and empty bodies return null before Gson is called.
        if (responseBody.isNullOrEmpty()) return null
        return try {
            mutableListOf(Gson().fromJson(responseBody, ShortcutInfoConfig::class.java))
        } catch (e: Exception) {
            null
        }
    }  // parseResponse

    class ShortcutInfoCallback(
        private val callback: (ShortcutInfoConfig) -> Unit
    ) : DataLoader.LoadCallback<ShortcutInfoConfig> {

        override fun onSuccess(data: List<ShortcutInfoConfig>?) {
            // A null or empty result changes nothing: the cache is left as it is and no listener
            // is called.
            if (data.isNullOrEmpty()) return
            data[0].also {
                ShortcutInfoConfig.localShortcutConfig = it
                // The weak listener may already be collected, and in that case get() returns null
                // and the call is skipped.
                callbackRef?.get()?.invoke(it)
                callback.invoke(it)
            }
        }

        override fun onError(e: ResponseThrowable) {
            // A failed load drops the pending listener, so a later successful load will not reach
            // it.
            callbackRef = null
        }

    }  // ShortcutInfoCallback

    fun loadConfig(callback: (ShortcutInfoConfig) -> Unit) {
        loadDefault(ShortcutInfoCallback(callback))
    }

    companion object {
        private var callbackRef: WeakReference<(ShortcutInfoConfig) -> Unit>? = null

        fun requestConfig(callback: ((ShortcutInfoConfig) -> Unit)?) {
            ShortcutInfoConfig.localShortcutConfig?.let { data ->
                callback?.let {
                    it.invoke(data)
                    return
                }
            }
            // Only one pending listener is kept, and each call replaces the last one. A null
            // callback stores WeakReference(null), which clears any earlier listener.
            callbackRef = WeakReference(callback)
        }  // requestConfig
    }  // Companion

}
