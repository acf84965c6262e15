// Stand-in for the vendor push SDK (MiPush), which no registry serves:
// registration, aliases, topics and accept times. The push server cannot be reached: each
// command is kept on this device and its result (code 0) is broadcast to the app's receiver, as
// the SDK does; registering gives a device id made from the app id.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class MiPushClient {
    private static final Set<String> topics = new LinkedHashSet<>();
    private static final Set<String> aliases = new LinkedHashSet<>();
    private static String regId;

    private MiPushClient() {
    }

    private static void result(Context context, String command, String... args) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_COMMAND).setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushCommandMessage(command, Arrays.asList(args), 0));
        context.sendBroadcast(intent);
    }

    public static synchronized void registerPush(Context context, String appId, String appKey) {
        if (regId == null) regId = "reg-" + Integer.toHexString((appId + context.getPackageName()).hashCode());
        result(context, "register", regId);
    }

    public static synchronized String getRegId(Context context) {
        return regId;
    }

    public static synchronized void setAlias(Context context, String alias, String category) {
        aliases.add(alias);
        result(context, "set-alias", alias);
    }

    public static synchronized void unsetAlias(Context context, String alias, String category) {
        aliases.remove(alias);
        result(context, "unset-alias", alias);
    }

    public static synchronized void subscribe(Context context, String topic, String category) {
        topics.add(topic);
        result(context, "subscribe-topic", topic);
    }

    public static synchronized void unsubscribe(Context context, String topic, String category) {
        topics.remove(topic);
        result(context, "unsubscibe-topic", topic);
    }

    /** Hours and minutes when notifications may show, e.g. 8, 0, 22, 0. */
    public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin, String category) {
        result(context, "accept-time", startHour + ":" + startMin, endHour + ":" + endMin);
    }

    public static synchronized List<String> getAllTopic(Context context) {
        return new ArrayList<>(topics);
    }

    public static synchronized List<String> getAllAlias(Context context) {
        return new ArrayList<>(aliases);
    }
}
