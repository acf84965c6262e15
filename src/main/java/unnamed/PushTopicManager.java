package unnamed;

import android.content.Context;

import com.fenririx.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * The older screens' push topics and aliases on the vendor push service: registration at start-up,
 * a day topic, the account as alias, a topic per favourite game and per game the user reads about
 * for long. Until the service has registered, settings wait in AppSettings and are replayed by the
 * push receiver once it has.
 */
public final class PushTopicManager {
    public static final String APP_ID = "glgm";
    /** Reading about a game this long subscribes to its topic. */
    public static final long READ_INTEREST_MS = 30_000;

    private PushTopicManager() {
    }

    public static void prepare(Context context) {
        MiPushClient.registerPush(context, APP_ID, APP_ID);
    }

    /** Subscribes to the topic of the day given ("d_yyyyMMdd"). */
    public static void update(Context context, String day) {
        subscribeTopic(context, 0, "d_" + day);
    }

    public static void register(Context context, String accountId) {
        if (CountFormatter.isNotEmpty(accountId)) setAlias(context, accountId);
    }

    public static void subscribe(Context context, String packageName) {
        subscribeTopic(context, 0, "game_" + packageName);
    }

    public static void unsubscribe(Context context, String packageName) {
        unsubscribeTopic(context, "game_" + packageName);
    }

    public static void recordReadDuration(Context context, long startTime, String packageName) {
        if (CountFormatter.isNotEmpty(packageName) && System.currentTimeMillis() - startTime >= READ_INTEREST_MS) {
            subscribe(context, packageName);
        }
    }

    public static void setAlias(Context context, String alias) {
        if (AppSettings.isRegistered()) MiPushClient.setAlias(context, alias, null);
        else AppSettings.addAlias(alias);
    }

    public static void unsetAlias(Context context, String alias) {
        MiPushClient.unsetAlias(context, alias, null);
    }

    public static void subscribeTopic(Context context, long delay, String topic) {
        if (AppSettings.isRegistered()) MiPushClient.subscribe(context, topic, null);
        else AppSettings.addSubscribedTopic(topic);
    }

    public static void unsubscribeTopic(Context context, String topic) {
        if (AppSettings.isRegistered()) MiPushClient.unsubscribe(context, topic, null);
        else AppSettings.addUnsubscribedTopic(topic);
    }

    /** "8:00-22:00": the hours when push notifications may show. */
    public static void setAcceptTime(Context context, String range) {
        String[] parts = range.split("[-:]");
        if (parts.length != 4) return;
        MiPushClient.setAcceptTime(context, Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                Integer.parseInt(parts[2].trim()), Integer.parseInt(parts[3].trim()), null);
    }

    /** Tells the server this device's push id, so it can push to the user. */
    public static void uploadRegId(String regId) {
        ApiClient.request(ApiClient.get().create(GlgmApi.class).registerPush(regId), r -> Logger.info("PushTopicManager", "push id sent"),
                e -> Logger.warn("PushTopicManager", "push id not sent: " + e));
    }
}
