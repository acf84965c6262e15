/*
 * Publishes network-monitoring maps as JSON to a PubSubTrack topic chosen from the device region.
 * init must run before anything is sent, because publishMonitor drops maps while the client is
 * null. reportAsync queues the publish on the single-thread LOG_EXECUTOR, so callers do not wait
 * on serialization or the publish call. getAppVersionCode is a standalone helper.
 */
package adtrack.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ot.pubsub.Configuration;
import com.ot.pubsub.PubSubTrack;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import miuix.core.util.SystemProperties;
import com.fenririx.Logger;

public abstract class NetMonitor {

    /**
     * Region code loaded lazily from a system property.
     */
    private static volatile String region;

    private static PubSubTrack pubSubTrack;

    /**
     * Region codes routed to the EU topic; getTopicName checks RU and IN before this set.
     */
    private static final Set EU_COUNTRIES = new HashSet<>(Arrays.asList(
            "ES", "FR",
            "DE", "IT", "PL", "CZ", "GR", "GB",
            "UA", "PT", "BE", "HU", "AT", "CH", "IE", "RO", "SK",
            "FI", "SE", "HR", "BG", "RS", "LT", "LV",
            "SI", "BA", "AL", "ME", "MK", "NL", "CY", "DK",
            "EE", "IS", "LI", "LU", "MT", "NO", "AD"
    ));

    /**
     * Returns -1 when the package lookup throws.
     */
    public static int getAppVersionCode(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

    }

    public static String getRegion() {
        // An empty result is not cached, so later calls read the property again; if it is still
        // empty, "ID" is returned.
        if (TextUtils.isEmpty(region)) {
            region = SystemProperties.get("ro.miui.region", null);
        }
        if (TextUtils.isEmpty(region)) {
            return "ID";
        }
        return region;
    }

    static void reportSync(Map map) {
        publishMonitor(map);
    }

    private static void publishMonitor(Map map) {
        if (pubSubTrack == null) {
            return;
        }
        String json = JsonParser.getInstance().toJsonMap(map);
        Logger.getInstance().debug("monitor_pub", json);
        pubSubTrack.publish(getTopicName(), json);
    }

    private static boolean isEuCountry(String region) {
        return EU_COUNTRIES.contains(region);
    }

    private static String getTopicName() {
        String region = getRegion();
        // Example: "RU" gives the ru topic, "FR" the eu topic, and "US" or the fallback "ID" the
        // sg topic.
        switch (region) {
            case "RU":
                return "global_net_monitor_ru";
            case "IN":
                return "global_net_monitor_in";
            default:
                if (isEuCountry(region)) {
                    return "global_net_monitor_eu";
                }
                return "global_net_monitor_sg";

        }
    }

    public static void init(Context context) {
        try {
            // Repeated init calls keep the first client.
            if (pubSubTrack != null) {
                return;
            }
            PubSubTrack.setDebugMode(false);
            PubSubTrack.setAccessNetworkEnable(context, true);
            pubSubTrack = PubSubTrack.createInstance(context, new Configuration.Builder()
                    .setProjectId("YOUR_PROJECT_ID")
                    .setPrivateKeyId("YOUR_PRIVATE_KEY_ID")
                    .setInternational(true)
                    .build());
        } catch (Exception e) {
            // A failure is only logged, which leaves the client null, and later reports are
            // dropped.
            Logger.getInstance().warn("monitor_pub", "error:" + e);
        }
    }

    /**
     * The map is serialized later on the executor thread, so changes a caller makes to it
     * afterwards can appear in the published JSON.
     */
    public static void reportAsync(final Map map) {
        TrackExecutors.LOG_EXECUTOR.execute(new Runnable() {
            public void run() {
                NetMonitor.reportSync(map);
            }
        });
    }


}
