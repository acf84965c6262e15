package com.fenririx.play.ad.miAds

import com.games.AppConfig
import com.fenririx.Logger
import okhttp3.OkHttpClient
import org.json.JSONObject
import retrofit2.Retrofit
import ve.f_2
import ve.o_2
import ve.t_2
import ve.y_2
import java.util.concurrent.TimeUnit

class MiAdsRequest {

    private val service by lazy { createService() }

    /***
     * 请求出现任何的异常,均返回null
     */
    suspend fun getAds(
        query: String, tagId: String, template: String, adsCount: Int
    ): List<MiAdInfo>? {
        return try {
            Logger.log("MiAdsTrack", "getAds start request")
            val data = AdRequestData(
                tagId = tagId,
                adsCount = adsCount,
                urlHost = "api.ad.intl.xiaomi.com",
                urlPath = "/post/v3",
                version = "3.1",
                template = template,
                query = query
            )
            // clientInfo, v, appKey and sign are all taken from this JSON and sent as separate
            // fields.
            val packData: JSONObject = AdClickHandler.buildRequestJson(data)

            val clientInfo = packData.optString("clientInfo")
            val v = packData.optString("v")
            val appKey = packData.optString("appKey")
            val sign = packData.optString("sign")
            val nativeUrlHost = "https://${data.urlHost}${data.urlPath}"
            val response =
                service.postAds(nativeUrlHost, clientInfo, v, appKey, sign).adInfos
            // size is null when the response holds no ad list. The caller then receives null, the
            // same value as on failure.
            Logger.log("MiAdsTrack", "getAds success, size = ${response?.size}")
            response
        } catch (e: Exception) {
            Logger.log("MiAdsTrack", "getAds error, ${e.message}")
            null
        }

    }

    companion object {
        /**
         * Only called from the lazy service property above, so the client and Retrofit instance
         * are built once per MiAdsRequest on first use.
         */
        private fun createService(): ApiService {
            val client =
                OkHttpClient.Builder()
                    .P(true)
                    .f(5, TimeUnit.SECONDS)
                    .O(5, TimeUnit.SECONDS)
                    .Q(5, TimeUnit.SECONDS)
                    .build()
            val retrofit = Retrofit.Builder()
                .baseUrl(AppConfig.BASE_URL)
                .b(te.a_2.f())
                .g(client)
                .build()
            return retrofit.create(ApiService::class.java)
        }
    }

    interface ApiService {
        @o_2
        suspend fun postAds(
            @y_2 url: String,
            @t_2(value = "clientInfo") clientInfo: String,
            @t_2(value = "v") v: String,
            @t_2(value = "appKey") appKey: String,
            @t_2(value = "sign") sign: String
        ): MiAdRemoteData

        @f_2
        suspend fun fetchTrack(@y_2 url: String)
    }

    /**
     * Failures are only logged and never thrown, so callers get no signal that tracking failed.
     */
    suspend fun trackUrl(url: String) {
        try {
            service.fetchTrack(url)
            Logger.log("MiAdsTrack", "trackUrl success")
        } catch (e: Exception) {
            Logger.log("MiAdsTrack", "trackUrl error, ${e.message}")
        }
    }
}
