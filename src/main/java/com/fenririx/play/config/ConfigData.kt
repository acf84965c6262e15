/*
 * Describes the server configuration parsed from JSON and keeps the latest copy in a companion
 * field. updateConfig replaces that copy and writes its redirection whitelist to preferences as
 * JSON. getEffectiveRedirectionWhitelist prefers the in-memory config and falls back to that
 * stored list when none is loaded. The stored list is decoded at most once, on first fallback.
 */
package com.fenririx.play.config

import android.os.Parcelable
import com.google.gson.Gson
import com.fenririx.play.helper.PreDataHelper
import kotlinx.parcelize.Parcelize
import com.google.gson.reflect.TypeToken

@Parcelize
data class ConfigData(
    val guidedPopupAuto: Boolean,
    /** 推荐开关 */
    val guessLikeSwitch: Int,
    val appRootPage: Int?,
    val enableCct: Boolean?,
    // 落地页域名列表
    private val webViewLandingPages: List<String>?,
    /** 搜索是否展示广告 */
    val searchMiAds: Int,
    val signInReward: Int,
    /** 隐藏网络加载页面 */
    val hiddenLoadingPage: Int,
    private val interactiveSignInPopup: Boolean,
    /** 域名黑名单 */
    val blockedUrls: List<String>?,
    /** AI游戏域名链接 */
    val aiGameUrl: String?,
    /** AI游戏入口ICON */
    val aiGameIcon: AiGameIcon?,
    /** AI游戏邀请弹窗配置 */
    val robotInvite: RobotInviteConfig?,
    /** 跳转白名单 */
    private val redirectionWhitelist: List<String>?,
    /** 隐藏游戏详情页 */
    val hiddenDetailPage: Int?,
    val enableMiuiLiteOpt: Boolean?
) : Parcelable {

    companion object {
        /**
         * Exposed as a plain static field to Java callers.
         */
        @JvmField
        var localConfigData: ConfigData? = null

        fun getCurrentConfig() = localConfigData

        fun updateConfig(data: ConfigData?) {
            localConfigData = data
            saveRedirectionWhitelist(data?.redirectionWhitelist)
        }

        /**
         * 写入缓存（API 回来时） 
         */
        fun saveRedirectionWhitelist(list: List<String>?) {
            // A null list is stored as an empty string, which the reader below treats as no cached
            // list.
            val listJson = list?.let { Gson().toJson(it) } ?: ""
            PreDataHelper.whiteList = listJson
        }

        /**
         * 读取缓存（首次读本地，之后用内存） 
         */
        private val cachedWhiteList: List<String>? by lazy {
            // Evaluated once per process, so a whitelist saved after the first read is not picked
            // up here.
            val listJson = PreDataHelper.whiteList
                ?.takeIf { it.isNotEmpty() }
            if (listJson != null) {
                try {
                    // The TypeToken keeps the String element type that Gson needs to decode a
                    // generic list.
                    val type = object : TypeToken<List<String>>() {}.type
                    Gson().fromJson<List<String>>(listJson, type)
                } catch (e: Exception) { null }
            } else null
        }

        /** 获取 URL 白名单：优先取当前配置，否则读本地缓存 */
        fun getEffectiveRedirectionWhitelist(): List<String>? =
            getCurrentConfig()?.redirectionWhitelist ?: cachedWhiteList
    }
}
