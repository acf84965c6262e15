/*
 * Names a transition between none, mobile and wifi connectivity, built from a pair of network-type
 * codes.
 */
package com.xiaomi.downloader.connectivity

enum class NetworkChange {
    UNKNOWN,
    NO_CHANGE,
    WIFI_2_MOBILE,
    WIFI_2_NONE,
    MOBILE_2_WIFI,
    MOBILE_2_NONE,
    NONE_2_MOBILE,
    NONE_2_WIFI;

    companion object {
        // network types: 0 = none, 1 = mobile, 2 = wifi
        fun fromCodes(from: Int, to: Int): NetworkChange {
            // Equal codes like (2, 2) or out-of-range ones fall to NO_CHANGE, so fromCodes never
            // returns UNKNOWN.
            return when {
                from == 2 && to == 1 -> WIFI_2_MOBILE
                from == 2 && to == 0 -> WIFI_2_NONE
                from == 1 && to == 2 -> MOBILE_2_WIFI
                from == 1 && to == 0 -> MOBILE_2_NONE
                from == 0 && to == 1 -> NONE_2_MOBILE
                from == 0 && to == 2 -> NONE_2_WIFI
                else -> NO_CHANGE
            }
        }
    }
}
