/*
 * Sends a feedback JSON object as the request body to the feedback endpoint through the base
 * class's loadFromPathAll, along with device version fields and a fresh random hex trace id as
 * parameters. The server's reply is never parsed into data.
 */
package com.fenririx.play.accelerator.setting.feedback

import app.data.DataLoader
import app.identity.AnonymousIdProvider
import com.fenririx.Logger
import com.fenririx.play.BaseGamePlay
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.helper.RandomStringUtils
import org.json.JSONObject

class FeedbackRequest : BaseGamePlay() {
    override fun getBaseUrl(): String {
        return "/gamecenter/feedback"
    }

    override fun getChannel(): String =
        AnonymousIdProvider.INSTANCE.get()

    /**
     * Always returns an empty list, whatever the server sends back.
     */
    override fun parseResponse(result: String?): List<FDSUrl> {
        return ArrayList()
    }

    override fun isInstantPlayAllowed(): Boolean {
        return true
    }

    fun reportFeedback(json: JSONObject, callback: DataLoader.LoadCallback<Any?>) {
        Logger.info("FeedbackReporter", "report feedback json: $json")
        // LinkedHashMap keeps the parameters in the order they are inserted. A new trace id is
        // generated on every call, so two reports never share one.
        val params: MutableMap<String, String> = LinkedHashMap()
        params["miui_vn"] = DeviceInfo.getIncrementalVersion()
        params["miui_vc"] = DeviceInfo.getMiuiOsVersionCode()
        params["traceId"] = RandomStringUtils.HexIdGenerator.randomHexString()
        loadFromPathAll(params, json.toString(), callback)
    }
}
