/*
 * Classifies the active network into integer codes that the other methods build on. The codes are
 * -1 when there is no connectivity service or no active network, 0 when the type cannot be told,
 * 1, 2, 3 or 5 for cellular generations, and 4 for Wi-Fi. getNetworkCategory and
 * getNetworkGeneration map these codes to strings, and getNetworkGeneration also stores its result
 * in the shared networkType field. For a VPN, getNetworkType looks at all networks through
 * hasTransport to report what might be carrying it, preferring Wi-Fi.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.fenririx.Logger;

public abstract class NetworkUtil {
    private static final String TAG = "k7.c";
    private static final String TYPE_2G = "2g";
    private static final String TYPE_3G = "3g";
    private static final String TYPE_4G = "4g";
    private static final String TYPE_5G = "5g";
    private static final String TYPE_NO_NETWORK = "no_network";
    private static final String TYPE_UNKNOWN = "unknown";
    /**
     * Holds the string last produced by getNetworkGeneration; it is "unknown" until that method
     * first runs.
     */
    public static String networkType = TYPE_UNKNOWN;
    private static Long lastCheckTime = 0L;
    private static String cacheNetLevel = "";
    private static final String NO_NETWORK = "none";
    private static final Object lock = new Object();
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return null;
        }
        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     * Returns -1 without a TelephonyManager; otherwise it returns one of the cellular codes that
     * getNetworkGeneration turns into "2g", "3g", "4g" or "5g". Code 4 is skipped because it means
     * Wi-Fi.
     */
    private static int getCellularGeneration(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return -1;
        }

        // default shares the UNKNOWN branch, so the -1 that getTelephonyNetworkType returns on an
        // exception, and any type not listed here, such as NETWORK_TYPE_GSM or NETWORK_TYPE_IWLAN,
        // give 0.
        switch (getTelephonyNetworkType(context)) {
            default:
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return 0;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return 1;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 3;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
        }
    }

    /**
     * Only codes 1 to 5 change the result, so both -1 (no active network) and 0 (unknown
     * transport) give "none".
     */
    public static String getNetworkCategory(Context context) {
        String strNetWorkType = NetworkUtil.NO_NETWORK;
        int iNetWorkType = getNetworkType(context);
        switch (iNetWorkType) {
            case 0:
                break;
            case 1:
            case 2:
            case 3:
            case 5:
                strNetWorkType = "cellular";
                break;
            case 4:
                strNetWorkType = "wifi";
                break;
        }
        return strNetWorkType;
    }

    /**
     * Unlike getNetworkCategory, this separates -1, which gives "no_network", from 0, which falls
     * to default and gives "unknown". The value is also written to networkType.
     */
    public static String getNetworkGeneration(Context context) {
        int level = NetworkUtil.getNetworkType(context);
        switch (level) {
            case -1:
                NetworkUtil.networkType = NetworkUtil.TYPE_NO_NETWORK;
                break;
            case 1:
                NetworkUtil.networkType = NetworkUtil.TYPE_2G;
                break;
            case 2:
                NetworkUtil.networkType = NetworkUtil.TYPE_3G;
                break;
            case 3:
                NetworkUtil.networkType = NetworkUtil.TYPE_4G;
                break;
            case 5:
                NetworkUtil.networkType = NetworkUtil.TYPE_5G;
                break;
            case 4:
                NetworkUtil.networkType = "wifi";
                break;
            default:
                NetworkUtil.networkType = NetworkUtil.TYPE_UNKNOWN;
                break;
        }
        return NetworkUtil.networkType;
    }

    /**
     * Returns 0, the value of NETWORK_TYPE_UNKNOWN, when there is no TelephonyManager, and -1 when
     * the query throws, for example a SecurityException. Both catch branches only log the message.
     */
    public static int getTelephonyNetworkType(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return 0;
        }

        int networkType = -1;

        try {
            networkType = telephonyManager.getNetworkType();
        } catch (SecurityException e) {
            Logger.error(TAG, e.getMessage());
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
        return networkType;
    }

    /**
     * Either capability is enough, so an active network that has INTERNET but is not yet VALIDATED
     * still returns true. A SecurityException from the capabilities query leaves the capabilities
     * null, and the result is false.
     */
    public static boolean isNetworkValidated(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean vnet = false;
        if (cm != null) {
            Network activeNetwork = cm.getActiveNetwork();
            if (activeNetwork != null) {
                NetworkCapabilities activeNetworkCapabilities = null;
                try {
                    activeNetworkCapabilities = cm.getNetworkCapabilities(activeNetwork);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                if (activeNetworkCapabilities != null
                        && (activeNetworkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        || activeNetworkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED))) {
                    vnet = true;
                }
            }
        }
        return vnet;
    }

    /**
     * Checks every network, not only the active one, so a background cellular link also counts.
     */
    public static boolean isCellularAvailable(Context context) {
        return hasTransport(context, NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    /**
     * False when the connectivity service or the active NetworkInfo is missing.
     */
    public static boolean isConnected(Context context) {
        NetworkInfo networkInfo = NetworkUtil.getActiveNetworkInfo(context);
        return (networkInfo != null) && networkInfo.isConnected();
    }

    /**
     * Returns on the first network whose capabilities include the transport, and skips networks
     * whose capabilities are null.
     */
    private static boolean hasTransport(Context context, int transport) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            for (Network network : connectivityManager.getAllNetworks()) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                if (networkCapabilities != null && networkCapabilities.hasTransport(transport)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True for a Wi-Fi active network, and also for an active VPN whenever any Wi-Fi network
     * exists, because getNetworkType maps that case to 4 too.
     */
    public static boolean isWifiConnected(Context context) {
        return NetworkUtil.getNetworkType(context) == 4;
    }

    public static boolean isWifiAvailable(Context context) {
        return hasTransport(context, NetworkCapabilities.TRANSPORT_WIFI);
    }

    /**
     * Wi-Fi is tested before cellular, so a network that has both transports reports 4. For
     * example, with a VPN active, Wi-Fi off and LTE up, the VPN branch finds no Wi-Fi, finds
     * cellular and returns 3.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return -1;
        }
        NetworkCapabilities networkCapabilities = null;
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            return -1;
        }
        try {
            networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // Capabilities can be missing after a SecurityException or when the network has gone away;
        // this is reported as 0, not -1.
        if (networkCapabilities == null) {
            return 0;
        }

        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return 4;
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            // May still return -1 when the TelephonyManager is unavailable.
            return getCellularGeneration(context);
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            // VPN: report the type of an available underlying network
            if (isWifiAvailable(context)) {
                return 4;
            } else if (isCellularAvailable(context)) {
                return getCellularGeneration(context);
            }
        }
        // Reached for other transports such as Ethernet, and for a VPN when neither Wi-Fi nor
        // cellular is present.
        return 0;
    }
}
