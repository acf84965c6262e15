/*
 * Classifies the current connection as none, mobile or wifi using the answers from NetworkMonitor.
 * It decides from that class whether a connection is usable and gives each class a name.
 */
package app.network

import android.util.Log

// network types: 0 = none, 1 = mobile data, 2 = wifi
internal abstract class NetworkUtils {
    companion object {
        /**
         * Unknown codes are handled like mobile. Example: on mobile data, isConnected(false)
         * returns false and isConnected(true) returns true.
         */
        fun isConnected(allowMobile: Boolean) = when (networkType()) {
            0 -> false
            2 -> true
            1 -> allowMobile
            else -> allowMobile
        }

        /**
         * Wifi is checked first, so a network that passes both checks counts as 2. Any exception
         * is logged and counts as 0.
         */
        fun networkType() = try {
            when {
                isWifi() -> 2
                isMobile() -> 1
                else -> 0
            }
        } catch (e: Exception) {
            Log.e("SuperDownload", e.message ?: "")
            0
        }

        fun networkTypeName() = typeName(networkType())

        fun typeName(type: Int): String {
            return when (type) {
                2 -> "NETWORK_TYPE_WIFI"
                1 -> "NETWORK_TYPE_DATA"
                else -> "NETWORK_TYPE_NONE"
            }
        }

        fun isMobile() = NetworkMonitor.getInstance().isConnectedType(NetworkMonitor.getInstance().getNetworkType())

        fun isWifi() = NetworkMonitor.getInstance().isUnmetered(NetworkMonitor.getInstance().getNetworkType())
    }
}
