/*
 * Builds a request signature: the HTTP method, base URL and function name are joined by newlines,
 * then the parameters are sorted by name and URL-encoded as name=value pairs, then
 * "&appSecret=<secret>" is added, and the MD5 of that text is returned. ParamPair rejects null
 * keys and values when it is built, so sign can read key and value with no further null checks.
 */
package com.fenririx.play.ad.miAds

import android.text.TextUtils
import android.util.Pair
import com.fenririx.FileHashUtils
import java.net.URLEncoder

object AdSigner {

    // MD5 over "POST\n<baseUrl>\n<funcName>\n<sorted, url-encoded params>&appSecret=<secret>"
    @JvmStatic
    fun sign(baseUrl: String?, funcName: String?, params: List<ParamPair?>?, appSecret: String?): String {
        val blankJoiner = StringBuilder()
        val orderedParamJoiner = StringBuilder()
        // When params is null, the method, URL and function name are also left out, so only
        // "&appSecret=<secret>" is hashed.
        if (params != null) {
            blankJoiner.append("POST")
            blankJoiner.append("\n")
            blankJoiner.append(baseUrl)
            blankJoiner.append("\n")
            blankJoiner.append(funcName)
            blankJoiner.append("\n")
            val orderedParams = LinkedHashMap<String, ParamPair>()
            val paramNames = ArrayList<String>()
            for (param in params) {
                if (param != null && !TextUtils.isEmpty(param.key)) {
                    // A repeated key keeps its first place in paramNames, but the last value wins.
                    // For v=1, appKey=k, v=2 the joined part is "appKey=k&v=2".
                    if (!orderedParams.containsKey(param.key)) {
                        paramNames.add(param.key)
                    }
                    orderedParams[param.key] = param
                }
            }
            paramNames.sort()
            for (name in paramNames) {
                if (orderedParamJoiner.isNotEmpty()) {
                    orderedParamJoiner.append("&")
                }
                orderedParamJoiner.append(URLEncoder.encode(name))
                orderedParamJoiner.append("=")
                orderedParamJoiner.append(URLEncoder.encode(orderedParams[name]!!.value))
            }
        }
        blankJoiner.append(orderedParamJoiner)
        blankJoiner.append("&")
        blankJoiner.append("appSecret")
        blankJoiner.append("=")
        blankJoiner.append(appSecret)
        // URLEncoder turns spaces into "+", so every "+" in the whole string, secret included, is
        // rewritten to "%20" before hashing.
        val urlEncodeString = blankJoiner.toString().replace("\\+".toRegex(), "%20")
        return FileHashUtils.getMD5(urlEncodeString)
    }

    class ParamPair(key: String?, value: String?) : Pair<String?, String?>(key, value) {
        init {
            if (key == null) {
                throw IllegalArgumentException("key may not be null")
            }
            if (value == null) {
                throw IllegalArgumentException("value may not be null")
            }
        }

        val key: String
            get() = first!!

        val value: String
            get() = second!!

    }
}
