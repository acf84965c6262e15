/*
 * Reads device facts for the payment page: the model from Build, the connection type from
 * ConnectivityManager, and language and region from the default Locale.
 */
package s1;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;

import java.util.Locale;

/** Device facts the payment page asks for through deviceInfo. */
public class DeviceUtil {

    public static String getModel() {
        return Build.MODEL;
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, or no ConnectivityManager, leaves caps null and the result "none".
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps == null) {
            return "none";
        }
        // Any connected transport other than Wi-Fi, ethernet included, is reported as "mobile".
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? "wifi" : "mobile";
    }

    public static String getLanguage() {
        // Two-letter codes such as "en" and "US"; either can be empty for a locale without that
        // part.
        return Locale.getDefault().getLanguage();
    }

    public static String getRegion() {
        return Locale.getDefault().getCountry();
    }
}
