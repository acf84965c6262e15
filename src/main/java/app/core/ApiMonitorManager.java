/*
 * Holds the app identity that monitored API reports are sent with and routes each report to a log
 * line and to an optional reporter. init sets app id, channel, version code, user id, reporter and
 * the package name read from the context; before it runs the strings are empty, user id and
 * reporter are null and the version is 0. Success and failure share one private path that logs the
 * bean at debug level and then hands it, with its outcome, to the reporter. With no reporter set,
 * a report is only logged.
 */
package app.core;

import android.content.Context;

import com.commoncomponent.apimonitor.bean.ApiMonitorDataBean;
import com.fenririx.Logger;

/**
 * Collects the reports of the monitored API calls (app.monitor.ApiMonitorEventListener): logs
 * each one and hands it to the reporter given to init, if any.
 */
public final class ApiMonitorManager {
    private static final String TAG = "ApiMonitor";
    private static final ApiMonitorManager INSTANCE = new ApiMonitorManager();
    /** Turns on the listener's step-by-step logs. */
    public static boolean debug;

    public interface Reporter {
        void report(ApiMonitorDataBean bean, boolean success);
    }

    private String appId = "";
    private String channel = "";
    private String userId;
    private String packageName = "";
    private int appVersionCode;
    private Reporter reporter;

    private ApiMonitorManager() {
    }

    public static ApiMonitorManager getInstance() {
        return INSTANCE;
    }

    /**
     * Every call replaces all six values, so passing a null reporter turns delivery off again; the
     * context must be non-null for the package name.
     */
    public void init(Context context, String appId, String channel, int appVersionCode, String userId, Reporter reporter) {
        this.appId = appId;
        this.channel = channel;
        this.appVersionCode = appVersionCode;
        this.userId = userId;
        this.reporter = reporter;
        this.packageName = context.getPackageName();
    }

    public void reportSucceeded(ApiMonitorDataBean bean) {
        report(bean, true);
    }

    public void reportFailed(ApiMonitorDataBean bean) {
        report(bean, false);
    }

    private void report(ApiMonitorDataBean bean, boolean success) {
        Logger.debug(TAG, success ? "succeeded: " : "failed: ", bean);
        if (reporter != null) {
            reporter.report(bean, success);
        }
    }

    public void logInfo(String tag, String message) {
        Logger.info(tag, message);
    }

    public void logWarn(String tag, String message) {
        Logger.warn(tag, message);
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Lets the user id change after login without calling init again.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppId() {
        return appId;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    /** The version of this monitor's report format. */
    public int getSdkVersionCode() {
        return 1;
    }

    public String getChannel() {
        return channel;
    }

    public String getPackageName() {
        return packageName;
    }
}
