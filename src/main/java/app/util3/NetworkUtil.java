/*
 * Classifies the current connection through ConnectivityManager and TelephonyManager.
 * getNetworkTypeCode does the core work: it checks the active network's transports and, for
 * cellular, calls getCellularType to map the radio type to a generation code. getConnectionType
 * and getNetworkGeneration turn that code into strings, and getCachedConnectionType reuses the
 * connection string for four seconds. The remaining helpers each answer one question: whether any
 * network has a given transport, whether the active network has internet capability, and whether
 * the legacy NetworkInfo reports a connection.
 */
package app.util3;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fenririx.Logger;

public abstract class NetworkUtil {
    /**
     * Overwritten by every getNetworkGeneration call.
     */
    public static String networkGeneration = "unknown";
    private static final String TAG = "z7.c";

    /**
     * Uses the older NetworkInfo API; returns null when the service or an active network is
     * missing.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return null;
        }
        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     * Maps the radio type to 1 (2G), 2 (3G) or 3 (4G), or to 0 for anything unlisted, including
     * the -1 and 0 that getTelephonyNetworkType returns on failure. Returns -1 when there is no
     * TelephonyManager, which callers report as no network.
     */
    private static int getCellularType(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return -1;
        }
        int networkType = getTelephonyNetworkType(context);
        // NETWORK_TYPE_NR is handled before the switch and gives code 5.
        if (networkType != TelephonyManager.NETWORK_TYPE_NR) {
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return 1;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return 2;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return 3;
                default:
                    return 0;
            }
        }
        return 5;
    }

    /**
     * Codes 1, 2, 3 and 5 are cellular and 4 is Wi-Fi; -1 and 0 both become "none", so an active
     * network of unknown type reads as none here.
     */
    public static String getConnectionType(Context context) {
        int networkTypeCode = getNetworkTypeCode(context);
        if (networkTypeCode == 1 || networkTypeCode == 2
                || networkTypeCode == 3 || networkTypeCode == 5) {
            return "cellular";
        } else if (networkTypeCode == 4) {
            return "wifi";
        } else {
            return "none";
        }
    }

    /**
     * Maps the same codes to generation names, for example 3 gives "4g". Unlike getConnectionType,
     * it keeps -1 ("no_network") separate from 0 ("unknown").
     */
    public static String getNetworkGeneration(Context context) {
        int networkTypeCode = getNetworkTypeCode(context);
        if (networkTypeCode == -1) {
            networkGeneration = "no_network";
        } else if (networkTypeCode != 1) {
            if (networkTypeCode == 2) {
                networkGeneration = "3g";
            } else if (networkTypeCode != 3) {
                if (networkTypeCode == 4) {
                    networkGeneration = "wifi";
                } else if (networkTypeCode != 5) {
                    networkGeneration = "unknown";
                } else {
                    networkGeneration = "5g";
                }
            } else {
                networkGeneration = "4g";
            }
        } else {
            networkGeneration = "2g";
        }
        return networkGeneration;
    }

    // -1: no network, 0: unknown, 1: 2G, 2: 3G, 3: 4G, 4: wifi, 5: 5G
    public static int getNetworkTypeCode(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return -1;
        }
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            return -1;
        }
        NetworkCapabilities capabilities = null;
        // The capabilities lookup can throw SecurityException; that case, like null capabilities,
        // gives 0 (unknown) rather than -1.
        try {
            capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (capabilities == null) {
            return 0;
        }
        // Wi-Fi is checked first, so a network that reports both Wi-Fi and cellular transports
        // counts as 4.
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return 4;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return getCellularType(context);
        }
        // VPN: report the type of the underlying transport
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            // These scans cover all networks, not only the one under the VPN, so any Wi-Fi network
            // present wins over cellular; a VPN with neither transport falls through to 0.
            if (hasWifiTransport(context)) {
                return 4;
            }
            if (hasCellularTransport(context)) {
                return getCellularType(context);
            }
        }
        return 0;
    }

    public static boolean hasWifiTransport(Context context) {
        return hasAnyTransport(context, NetworkCapabilities.TRANSPORT_WIFI);
    }

    public static boolean hasCellularTransport(Context context) {
        return hasAnyTransport(context, NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    /**
     * True if any known network, active or not, has the transport; networks whose capabilities are
     * null are skipped.
     */
    private static boolean hasAnyTransport(Context context, int transportType) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        for (Network network : connectivityManager.getAllNetworks()) {
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
            if (networkCapabilities != null && networkCapabilities.hasTransport(transportType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Either the INTERNET or the VALIDATED capability is enough. A missing service, active network
     * or capabilities, or a SecurityException, gives false.
     */
    public static boolean hasInternetCapability(Context context) {
        NetworkCapabilities networkCapabilities;
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            return false;
        }
        try {
            networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        } catch (SecurityException e) {
            e.printStackTrace();
            networkCapabilities = null;
        }
        if (networkCapabilities == null) {
            return false;
        }
        return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) || networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    /**
     * Returns 0 without a TelephonyManager and -1 when getNetworkType throws, for example a
     * SecurityException when the needed permission is not held.
     */
    public static int getTelephonyNetworkType(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return 0;
        }
        try {
            return telephonyManager.getNetworkType();
        } catch (SecurityException e) {
            Logger.error(TAG, e.getMessage());
            return -1;
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
            return -1;
        }
    }

    /**
     * False when there is no active NetworkInfo.
     */
    public static boolean isConnected(Context context) {
        NetworkInfo activeNetworkInfo = getActiveNetworkInfo(context);
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * True only for code 4, so a VPN counts as well when the all-network scan finds Wi-Fi.
     */
    public static boolean isWifiConnected(Context context) {
        return getNetworkTypeCode(context) == 4;
    }

    /**
     * Cache state for getCachedConnectionType, read and written only while cacheLock is held.
     */
    private static Long lastCheckTime = 0L;
    private static String cachedConnectionType = "";
    private static final Object cacheLock = new Object();

    /**
     * Recomputes when nothing is cached yet (the initial empty string) or when at least 4000 ms
     * have passed. For example, a value cached at t=10000 is reused by a call at 13999 and
     * recomputed at 14000. The lock makes concurrent callers wait instead of each querying the
     * system.
     */
    public static String getCachedConnectionType(Context context) {
        synchronized (cacheLock) {
            long currentTime = System.currentTimeMillis();
            if (TextUtils.isEmpty(cachedConnectionType) || currentTime - lastCheckTime >= 4000L) {
                cachedConnectionType = getConnectionType(context);
                lastCheckTime = currentTime;
            }
            return cachedConnectionType;
        }
    }
}
