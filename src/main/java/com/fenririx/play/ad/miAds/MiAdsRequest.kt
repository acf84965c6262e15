/*
 * Fetches ads from the ad server and fires tracking GETs through Retrofit. getAds builds an
 * AdRequestData, has AdTrackHelper turn it into a JSON object, sends four of its values as query
 * parameters of a POST to the full endpoint URL, and returns the parsed ad list. The service is
 * built lazily when getAds or trackUrl first uses it. Both calls catch exceptions and only log
 * them.
 */
package com.fenririx.play.ad.miAds

import com.fenririx.Logger
import app.network.HttpClientHolder
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url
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
            val packData: JSONObject = AdTrackHelper.buildRequestBody(data)

            // optString returns an empty string when a key is absent, so a missing field is sent
            // as an empty parameter instead of failing here.
            val clientInfo = packData.optString("clientInfo")
            val v = packData.optString("v")
            val appKey = packData.optString("appKey")
            val sign = packData.optString("sign")
            // The @Url argument overrides the Retrofit base URL, so this joins host and path
            // behind an https scheme to name the endpoint.
            val nativeUrlHost = "https://${data.urlHost}${data.urlPath}"
            val response =
                service.postAds(nativeUrlHost, clientInfo, v, appKey, sign).adInfos
            Logger.log("MiAdsTrack", "getAds success, size = ${response?.size}")
            response
        } catch (e: Exception) {
            Logger.log("MiAdsTrack", "getAds error, ${e.message}")
            null
        }

    }

    companion object {
        private fun createService(): ApiService {
            // Built from the shared client with newBuilder, so it keeps that client's setup while
            // applying its own five-second timeouts and retry on connection failure.
            val client =
                HttpClientHolder.getClient().newBuilder()
                    .retryOnConnectionFailure(true)
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(5, TimeUnit.SECONDS)
                    .build()
            val retrofit = Retrofit.Builder()
                .baseUrl("https://api.ad.intl.xiaomi.com/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
            return retrofit.create(ApiService::class.java)
        }
    }

    interface ApiService {
        @POST
        suspend fun postAds(
            @Url url: String,
            @Query(value = "clientInfo") clientInfo: String,
            @Query(value = "v") v: String,
            @Query(value = "appKey") appKey: String,
            @Query(value = "sign") sign: String
        ): MiAdRemoteData

        /**
         * This call declares no return value, so the response body is discarded; only a failure
         * matters here, and trackUrl catches it.
         */
        @GET
        suspend fun fetchTrack(@Url url: String)
    }

    suspend fun trackUrl(url: String) {
        try {
            service.fetchTrack(url)
            Logger.log("MiAdsTrack", "trackUrl success")
        } catch (e: Exception) {
            Logger.log("MiAdsTrack", "trackUrl error, ${e.message}")
        }
    }
}
