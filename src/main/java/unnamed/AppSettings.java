/*
 * Each getter and setter reads or writes one key in the single private preferences file returned
 * by prefs(), and setters commit with apply(), so a change is visible at once and is written to
 * disk in the background. Keys that were never written fall back to defaults: the auto-play,
 * auto-update, auto-follow, update-check and install-guide switches start on, and the others start
 * off, zero or empty. Push settings build up as comma-separated strings through addPending until
 * clear() drops them together. Two checks ask AppLifecycle which activities are open instead of
 * reading preferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Debug;

/**
 * The older screens' stored settings and small states (preferences "glgm_settings"): the user's
 * switches, guide and notice marks, and the push settings waiting for the push service to
 * register.
 */
public final class AppSettings {
    public static final String PREFS = "glgm_settings";
    private static final String TOPICS = "push_topics", UNTOPICS = "push_untopics", ALIASES = "push_aliases",
            UNALIASES = "push_unaliases", ACCEPT = "push_accept_times";

    private AppSettings() {
    }

    /**
     * Fetched on each call rather than cached; the framework hands back the same instance for the
     * same name.
     */
    static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getPrefsConfig() {
        return PREFS;
    }

    public static boolean isAutoPlayEnabled(Context context) {
        return prefs().getBoolean("wifi_auto_play", true);
    }

    public static void setAutoPlayEnabled(boolean on) {
        prefs().edit().putBoolean("wifi_auto_play", on).apply();
    }

    public static boolean isAutoUpdateEnabled() {
        return prefs().getBoolean("wifi_auto_update", true);
    }

    public static void setAutoUpdateEnabled(boolean on) {
        prefs().edit().putBoolean("wifi_auto_update", on).apply();
    }

    public static boolean isAutoFavoriteEnabled() {
        return prefs().getBoolean("auto_follow_after_install", true);
    }

    public static void setAutoFavoriteEnabled(boolean on) {
        prefs().edit().putBoolean("auto_follow_after_install", on).apply();
    }

    public static boolean isVideoStreamOnTop() {
        return prefs().getBoolean("video_stream_on_top", false);
    }

    public static void setVideoStreamOnTop(boolean on) {
        prefs().edit().putBoolean("video_stream_on_top", on).apply();
    }

    public static boolean isUpdateCheckEnabled() {
        return prefs().getBoolean("update_check", true);
    }

    public static void setUpdateRequired(boolean required) {
        prefs().edit().putBoolean("update_required", required).apply();
    }

    /** Index into NetworkTypes.networkNames: which server the debug build talks to. */
    public static int getNetworkType() {
        // Defaults to 0, the first entry.
        return prefs().getInt("network_type", 0);
    }

    public static void setNetworkType(int type) {
        prefs().edit().putInt("network_type", type).apply();
    }

    public static void setNetworkChecked(boolean checked) {
        prefs().edit().putBoolean("network_checked", checked).apply();
    }

    /** Start-up work waits for a network once the network has been checked. */
    public static boolean requiresConnection() {
        // Reads the flag that setNetworkChecked writes; it is false until that is first called.
        return prefs().getBoolean("network_checked", false);
    }

    public static boolean isInstallGuideEnabled() {
        return prefs().getBoolean("install_guide", true);
    }

    public static void disableInstallGuide() {
        prefs().edit().putBoolean("install_guide", false).apply();
    }

    /** The comment guide shows until the user has dismissed it three times. */
    public static boolean isCommentGuideEnabled() {
        // Counts of 0, 1 and 2 keep the guide showing; after the third recordGuideDismiss the
        // count is 3 and this answers false.
        return prefs().getInt("comment_guide_dismissed", 0) < 3;
    }

    public static void recordGuideDismiss() {
        // Reads the count, 0 when absent, and stores one more, so 2 becomes 3.
        prefs().edit().putInt("comment_guide_dismissed", prefs().getInt("comment_guide_dismissed", 0) + 1).apply();
    }

    public static long getNoticeTime() {
        return prefs().getLong("notice_time", 0);
    }

    public static void setNoticeTime(long time) {
        prefs().edit().putLong("notice_time", time).apply();
    }

    public static boolean isCommentDetailOpened() {
        // True while at least one created instance of that activity has not been destroyed;
        // activities are tracked only after AppLifecycle.init has registered its callbacks.
        return AppLifecycle.isOpen("com.xiaomi.glgm.comment.ui.CommentDetailActivity");
    }

    public static boolean isPostDetailOpened() {
        return AppLifecycle.isOpen("com.xiaomi.glgm.forum.ui.PostDetailActivity");
    }

    public static void setRegistered(boolean registered) {
        prefs().edit().putBoolean("push_registered", registered).apply();
    }

    public static boolean isRegistered() {
        return prefs().getBoolean("push_registered", false);
    }

    public static String getSubscribedTopics() {
        // Empty when nothing is pending.
        return prefs().getString(TOPICS, "");
    }

    public static String getUnsubscribedTopics() {
        return prefs().getString(UNTOPICS, "");
    }

    public static String getAliases() {
        return prefs().getString(ALIASES, "");
    }

    public static String getUnsetAliases() {
        return prefs().getString(UNALIASES, "");
    }

    public static String getAcceptTimes() {
        return prefs().getString(ACCEPT, "");
    }

    /** Keeps a push setting until the push service registers (comma-separated list). */
    public static void addPending(String key, String value) {
        // The old value is empty when absent, so the first value is stored alone: adding "a" then
        // "b" gives "a,b", and a duplicate is appended again.
        String old = prefs().getString(key, "");
        prefs().edit().putString(key, old.isEmpty() ? value : old + "," + value).apply();
    }

    public static void addSubscribedTopic(String topic) {
        addPending(TOPICS, topic);
    }

    public static void addUnsubscribedTopic(String topic) {
        addPending(UNTOPICS, topic);
    }

    public static void addAlias(String alias) {
        addPending(ALIASES, alias);
    }

    /** Drops the pending push settings once they have been applied. */
    public static void clear() {
        // Only the five push lists are removed; push_registered and all other keys stay.
        prefs().edit().remove(TOPICS).remove(UNTOPICS).remove(ALIASES).remove(UNALIASES).remove(ACCEPT).apply();
    }

    public static void startTrace() {
        // Starts method tracing into a trace file with this base name; tracing runs until
        // stopTrace ends it and writes the file.
        Debug.startMethodTracing("glgm_post_detail");
    }

    public static void stopTrace() {
        Debug.stopMethodTracing();
    }
}
