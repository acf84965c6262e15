/*
 * Fetches one push notification payload for a given scene from a game-center list endpoint and
 * reports each request stage to analytics under the "push" event. A process-wide list of recently
 * recorded push ids is persisted as JSON and sent with each request as "exist". Callers record ids
 * through addPushId. requestPushData sets an in-flight flag, builds the scene, history and
 * optional encrypted package parameters, and passes RequestCallback to the inherited request. That
 * callback hands back the first parsed item or null and then clears the flag.
 */
package com.fenririx.play.local.loader

import android.text.TextUtils
import client.ClientInfo
import com.google.gson.Gson
import com.fenririx.IdEncryptor
import com.fenririx.play.BaseDataLoader
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.helper.PreDataHelper
import com.fenririx.play.helper.TraceIdHolder
import com.fenririx.repository.retrofit.error.ResponseThrowable
import io.reactivex.disposables.CompositeDisposable
import com.google.gson.reflect.TypeToken
import request.GameRequests
import settings.LocaleHolder
import java.util.concurrent.atomic.AtomicBoolean

class PushDataLoader : BaseDataLoader<PushData>() {
    companion object {
        /**
         * The history is restored once, on first use, from the persisted JSON with the newest id
         * first. A null or malformed value falls through the `!!` or the parse error into an empty
         * list.
         */
        private val pushHistoryIds: MutableList<String> by lazy {
            try {
                val type = object :
                    TypeToken<List<String>>() {}.type
                Gson().fromJson<MutableList<String>>(PreDataHelper.pushHistoryIds, type)!!
            } catch (e: Exception) {
                mutableListOf<String>()
            }
        }

        /**
         * Moves an existing id to the front instead of duplicating it, and then writes the whole
         * list back to storage. For example, adding "b" to [a, b] gives [b, a]. An eleventh
         * distinct id drops the oldest one, so the list holds at most 10.
         */
        fun addPushId(pushId: String) {
            if (TextUtils.isEmpty(pushId)) {
                return
            }
            synchronized(pushHistoryIds) {
                if (pushHistoryIds.contains(pushId)) {
                    pushHistoryIds.remove(pushId)
                }
                pushHistoryIds.add(0, pushId)
                // keep only the 10 most recent ids
                if (pushHistoryIds.size > 10) {
                    pushHistoryIds.remove(pushHistoryIds.last())
                }
            }
            val toJson = Gson().toJson(pushHistoryIds)
            PreDataHelper.pushHistoryIds = toJson
        }
    }

    private val TAG = PushDataLoader::class.java.simpleName
    private val disposables = CompositeDisposable()
    private val loading = AtomicBoolean(false)

    private fun reportPushEvent(
        event: String,
        type: String,
        pushId: String? = null,
        extra: String? = null
    ) {
        // Null ids and extras become empty strings, so every event carries all four keys.
        val data = HashMap<String, String>()
        data["push_id"] = pushId ?: ""
        data["event_type"] = event
        data["type"] = type
        data["extra"] = extra ?: ""
        FirebaseReportHelper.reportWithParams("push", data)
    }

    override fun getCommonParams(): MutableMap<String, String> {
        // Throws if the base class returns null params; otherwise it adds client language,
        // location and the current trace id to them.
        return super.getCommonParams()!!.apply {
            this["r"] = "GLOBAL"
            this["l"] = ClientInfo.language
            this["loc"] = ClientInfo.location
            this["traceId"] = TraceIdHolder.getTraceId()
        }
    }

    override fun getPageSize(): Int {
        return 32
    }

    override fun getAuthToken(): String {
        return LocaleHolder.locale.get()
    }

    override fun getApiPath(): String {
        return "/gamecenter/localPush/list/v2"
    }

    override fun requiresLogin(): Boolean {
        return false
    }

    override fun getTag(): String {
        return TAG
    }

    fun requestPushData(scene: String, packageName: String, callback: ((PushData?) -> Unit)?) {
        // Only one request runs at a time. A call made while another is loading returns at once
        // and never invokes its callback.
        if (!loading.compareAndSet(false, true)) {
            return
        }
        reportPushEvent("push_data_request", scene)
        val listCallback = RequestCallback(callback, this, scene)
        val params = mutableMapOf<String, String>()
        params["scene"] = scene
        if (pushHistoryIds.size > 0) {
            // Sends the history as a comma-joined string, so [x, y] becomes "x,y".
            params["exist"] = pushHistoryIds.joinToString(",")
        }
        if (TextUtils.isEmpty(packageName).not()) {
            // package name encrypted with the current time as salt
            val salt = System.currentTimeMillis().toString()
            // The salt travels alongside the result as "capt" so the same value is available with
            // the encrypted package name.
            val encrypt = IdEncryptor.encryptId(packageName, "<ID_ENCRYPT_KEY>", salt)
            params["cap"] = encrypt
            params["capt"] = salt
        }
        val disposable = request(params, listCallback)
        disposables.add(disposable)
    }

    private class RequestCallback(
        private val callback: ((PushData?) -> Unit)?,
        private val loader: PushDataLoader,
        private val scene: String
    ) : GameRequests.GameListCallback {
        override fun onSuccess(
            result: List<PushData>?
        ) {
            val stitle: String
            // Only the first item is used. Its reported title is the local model's title when that
            // is non-empty, otherwise the fixed model's title, otherwise "".
            if (!result.isNullOrEmpty()) {
                val pushData = result[0]
                callback?.invoke(pushData)
                stitle = if (TextUtils.isEmpty(pushData.localPushModel?.title)
                        .not()
                ) {
                    pushData.localPushModel?.title ?: ""
                } else {
                    pushData.fixedModel?.title ?: ""
                }
                loader.reportPushEvent("push_data_request_success", scene, stitle)
            } else {
                callback?.invoke(null)
            }
            // The flag is cleared only after the callback returns, so a new request started from
            // inside the callback is ignored.
            loader.loading.set(false)
        }

        override fun onError(error: ResponseThrowable) {
            callback?.invoke(null)
            loader.loading.set(false)
            loader.reportPushEvent(
                "push_data_request_fail",
                scene, null, error.error.toString()
            )
        }
    }

    /**
     * The body is a single JSON object, so it is wrapped in a one-element list. Empty or
     * unparsable input yields null.
     */
    override fun parseResponse(jsonStr: String?): List<PushData>? {
        if (jsonStr.isNullOrEmpty()) {
            return null
        }
        return try {
            mutableListOf(
                Gson().fromJson(
                    jsonStr, PushData::class.java
                )
            )
        } catch (e: Exception) {
            null
        }
    }
}
