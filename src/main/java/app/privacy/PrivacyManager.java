/*
 * Holds the app's privacy consent state and runs the network reports tied to it. Consent is cached
 * in a field and otherwise derived from a preference. agreePrivacy records consent, starts
 * dependent services and sends agree reports, while revokePrivacy sends a revoke report per
 * identifier and reports progress through a CompletionTracker. System-level privacy flags are read
 * and written through a settings class looked up by reflection, falling back to logging or false
 * when it is absent.
 */
package app.privacy;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.fenririx.play.helper.ThreadHelper;
import app.identity.AnalyticsIdProvider;
import app.identity.AnonymousIdProvider;
import app.identity.InstallationIdProvider;
import identifier.IdProvider;
import app.util3.LocaleUtil;
import app.media.SuperDownloadManager;
import app.miui.AppContextHolder;

import com.fenririx.Logger;
import com.fenririx.play.appwidget.AppWidgetUtil;
import com.fenririx.play.firebase.FirebaseReportHelper;
import com.fenririx.play.helper.PrefHelper;
import com.fenririx.play.local.LocalPushManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class PrivacyManager {
    private Boolean agreed;

    /**
     * The holder class defers creating the singleton until getInstance first touches it, and class
     * initialization makes that creation happen once.
     */
    private static abstract class PrivacyManagerHolder {
        static final PrivacyManager INSTANCE = new PrivacyManager();
    }

    public static PrivacyManager getInstance() {
        return PrivacyManagerHolder.INSTANCE;
    }

    private void runTasks(long timestamp, CompletionTracker completionTracker, boolean forceRevoke) {
        HashMap hashMap = new HashMap();
        AnalyticsIdProvider analyticsIdProvider = AnalyticsIdProvider.INSTANCE;
        // The analytics id is revoked only when it currently has a value; the other two providers
        // join only when forceRevoke is false.
        if (!TextUtils.isEmpty(analyticsIdProvider.get())) {
            hashMap.put("5_2", analyticsIdProvider);
        }
        if (!forceRevoke) {
            hashMap.put("1_0", AnonymousIdProvider.INSTANCE);
            hashMap.put("5_1", InstallationIdProvider.INSTANCE);
        }
        // The expected count comes from the map size and is set before the start event is posted
        // and before the background loop hands out any task.
        completionTracker.setExpectedCount(hashMap.size());
        completionTracker.sendEvent(0);
        ThreadHelper.runAsync(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
                    IdProvider idProvider = (IdProvider) entry.getValue();
                    // Each provider receives its own revoke task plus a runnable that posts event
                    // 3, which makes the tracker count that provider as a failed task.
                    idProvider.fetch(new PrivacyRevokeTask(timestamp, (String) entry.getKey(), idProvider, completionTracker, forceRevoke), new Runnable() {
                        @Override
                        public void run() {
                            completionTracker.sendEvent(3);
                        }
                    });
                }
            }
        });
    }

    public void agreePrivacy() {
        this.agreed = Boolean.TRUE;
        PrefHelper prefHelper = PrefHelper.INSTANCE;
        prefHelper.putBoolean("pref_need_show_privacy_alert", false);
        FirebaseReportHelper.INSTANCE.init();
        SuperDownloadManager.INSTANCE.init(AppContextHolder.getAppContext());
        long currentTimeMillis = System.currentTimeMillis();
        // The approval time is stored so resumeAgreeTasks can repeat the agree reports with the
        // original time rather than a new one.
        prefHelper.putLong("pref_privacy_approved_time", currentTimeMillis);
        runAgreeTasks(currentTimeMillis);
        new Thread(new Runnable() {
            @Override
            public void run() {
                LocalPushManager.Companion.getInstance().init();
            }
        }).start();
        AppWidgetUtil.setWidgetsEnabled(true);
    }

    public void resumeAgreeTasks() {
        if (isPrivacyAgreed()) {
            // If no approval time was stored, the current time is used instead.
            runAgreeTasks(PrefHelper.INSTANCE.getLong("pref_privacy_approved_time", System.currentTimeMillis()));
        }
    }

    public String getEulaUrl() {
        return String.format("https://www.vendor.example/res/doc/eula.html?region=%1$s&lang=%2$s", LocaleUtil.regionCode, Locale.getDefault().toString());
    }

    public String getPrivacyUrl() {
        return String.format("https://privacy.vendor.example/all/%1$s_%2$s", Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
    }

    public boolean isAdditionalTermsAgreed(Context context) {
        // A missing setting reads as 0, so absent means not agreed.
        return Settings.Secure.getInt(context.getContentResolver(), "privacy_terms_additional_agreed", 0) == 1;
    }

    public boolean isPrivacyAgreed() {
        Boolean bool = this.agreed;
        if (bool != null) {
            return bool.booleanValue();
        }
        // The preference defaults to true, so a fresh install counts as not agreed; the result is
        // cached, and the preference is not read again while the field is set.
        boolean result = !PrefHelper.INSTANCE.getBoolean("pref_need_show_privacy_alert", true);
        this.agreed = Boolean.valueOf(result);
        return result;
    }

    public boolean isSystemPrivacyEnabled(Context context, String str) {
        try {
            Class<?> cls = Class.forName("android.provider.MiuiSettings$Privacy");
            // The method is static, so the class object passed as receiver is ignored; a
            // non-Boolean result or any exception yields false.
            Object invoke = cls.getMethod("isEnabled", Context.class, String.class).invoke(cls, context, str);
            if (invoke instanceof Boolean) {
                return ((Boolean) invoke).booleanValue();
            }
            return false;
        } catch (Exception e) {
            Logger.log("oobe_log", "getSettingPrivacyAllowed false, e = " + e.getMessage());
            return false;
        }
    }

    public void revokePrivacy(CompletionTracker completionTracker) {
        runTasks(System.currentTimeMillis(), completionTracker, false);
    }

    public void setSystemPrivacyEnabled(Context context, String str, boolean enabled) {
        String stateLabel = enabled ? "never revoke" : "revoked";
        try {
            Class<?> cls = Class.forName("android.provider.MiuiSettings$Privacy");
            cls.getMethod("setEnabled", Context.class, String.class, Boolean.TYPE).invoke(cls, context, str, Boolean.valueOf(enabled));
            Logger.log("oobe_log", "updateSettingPrivacyState to " + stateLabel + ", success");
        } catch (Exception e) {
            Logger.log("oobe_log", "updateSettingPrivacyState to " + stateLabel + ", error message = " + e.getMessage());
        }
    }

    private PrivacyManager() {
    }

    private void runAgreeTasks(long timestamp) {
        HashMap hashMap = new HashMap();
        AnalyticsIdProvider analyticsIdProvider = AnalyticsIdProvider.INSTANCE;
        hashMap.put("5_2", analyticsIdProvider);
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            IdProvider idProvider = (IdProvider) entry.getValue();
            // Only the analytics id gets an agree report, and it is given no failure callback.
            idProvider.fetch(new PrivacyAgreeTask(timestamp, (String) entry.getKey(), idProvider), null);
        }
    }
}
