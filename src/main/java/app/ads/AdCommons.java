/*
 * Static helpers shared by the ad code. They classify placement ids and URLs, read build, device
 * and locale details from Build fields, system properties and resources, and store ad preferences.
 * Personalized-ad permission combines a preference kept in a private SharedPreferences file with a
 * system setting that is read by reflection and cached for a time window. Dark mode is kept in a
 * static field and also pushed into the ad SDK by reflection. Many methods catch their own
 * exceptions and return a fixed fallback such as false, null, an empty string or "unknown" instead
 * of throwing.
 */
package app.ads;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.xiaomi.miglobaladsdk.internal.Mmmmmdsmss.Memsdded;
import com.xiaomi.miglobaladsdk.internal.Mmmmmdsmss.Mmddd;
import com.xiaomi.miglobaladsdk.internal.net.ProcessUtil;
import com.zeus.gmc.sdk.mobileads.columbus.ad.AdGlobalSdk;
import com.fenririx.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AdCommons {
    private static ArrayList pendingItems = new ArrayList();
    private static AtomicInteger requestCounter = new AtomicInteger(666666);
    /**
     * Time in milliseconds of the last system-setting query; because it starts at 0, the first
     * isPersonalizedAdAllowed call queries at once.
     */
    private static long lastAdCheckTime;
    private static String cachedUserAgent;
    /**
     * Holds the last value passed to setDarkMode and is null until then; volatile so reads on
     * other threads see the latest write.
     */
    private static volatile Boolean darkMode;
    /**
     * Written by setAdsEnabled; volatile so a change made on one thread is seen by others.
     */
    private static volatile boolean adsEnabled = true;
    /**
     * Cached result of the reflective system-setting query, refreshed by isPersonalizedAdAllowed;
     * true until the first query.
     */
    private static boolean personalizedAdEnabled = true;
    /**
     * Created lazily from the application context by the first preference getter or setter that
     * receives a usable context, then reused while non-null.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor prefsEditor;
    /**
     * Upper-case two-letter country codes; HashSet matching is case-sensitive, so a lookup must
     * use the same case.
     */
    private static final Set EU_COUNTRIES = new HashSet(
            Arrays.asList(
                    "AT", "BE", "BG", "CY", "CZ", "DE", "DK", "EE", "ES", "FI",
                    "FR", "GB", "GR", "HR", "HU", "IE", "IT", "LT", "LU", "LV",
                    "MT", "NL", "PL", "PT", "RO", "SE", "SI", "SK"
    ));

    private static boolean isDevelopmentBuild() {
        String incremental = Build.VERSION.INCREMENTAL;
        boolean isDev = !TextUtils.isEmpty(incremental) && incremental.matches(
                "\\d+\\.\\d+\\.\\d+(-internal)?");
        return isDev;
    }
    
    /**
     * A release build needs both the "user" build type and an incremental that fails the
     * development pattern, so a "user" build numbered like "12.0.3" does not count.
     */
    private static boolean isReleaseBuild() {
        return "user".equals(Build.TYPE) && !isDevelopmentBuild();
    }
    
    public static boolean isNativeBannerPlacement(String placementId) {
        try {
            ArrayList arrayList = new ArrayList();
            arrayList.add("fbnb");
            arrayList.add("mtnb");
            arrayList.add("abnb");
            arrayList.add("minb");
            arrayList.add("mpnb");
            arrayList.add("ydnb");
            if (!TextUtils.isEmpty(placementId)) {
                // Only the text before the first underscore is compared: "fbnb_home" and a bare
                // "fbnb" match, "xfbnb_1" does not, and a string made only of underscores splits
                // to an empty array, which the length check turns into false.
                String[] split = placementId.split("_");
                if (split.length > 0) {
                    return arrayList.contains(split[0]);
                }
            }
            return false;
        } catch (Exception e) {
            Logger.error("Commons", "isNativeBanner exception : " + e.getMessage());
            return false;
        }
    }

    public static boolean isHttpUrl(String str) {
        boolean isHttp = false;
        try {
            if (TextUtils.isEmpty(str)) {
                return false;
            }
            URL url = new URL(str);
            if ("http".equals(url.getProtocol()) || "https".equals(url.getProtocol())) {
                isHttp = true;
            }
            return isHttp;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The value is stored before the SDK call, so getDarkMode returns it even when applyDarkMode
     * fails; the boolean result is discarded here.
     */
    public static void setDarkMode(Boolean isdarkmode) {
        darkMode = isdarkmode;
        applyDarkMode(isdarkmode);
    }

    private static boolean applyDarkMode(Boolean mode) {
        try {
            int apiVersion = AdGlobalSdk.API_VERSION; // Check API compatibility first.
            // Builds a fresh AdGlobalSdk through its no-argument declared constructor and calls
            // its declared setDarkMode(Boolean), with both opened by setAccessible; a missing
            // member, an access failure or an exception inside the call is caught, logged and
            // reported as false.
            Constructor<AdGlobalSdk> declaredConstructor = AdGlobalSdk.class.getDeclaredConstructor();
            declaredConstructor.setAccessible(true);
            Method declaredMethod = AdGlobalSdk.class.getDeclaredMethod("setDarkMode", Boolean.class);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(declaredConstructor.newInstance(), mode);
            return true;
        } catch (Exception e) {
            Logger.exception("Commons", "Columbus version mismatch!", e);
            return false;
        }
    }

    /**
     * Once the editor exists the context is ignored; before that, a null context or one without an
     * application context stores nothing. apply() updates the in-memory value at once and writes
     * to disk asynchronously.
     */
    public static void setPersonalizedAdPref(Context context, Boolean b) {
        if (prefsEditor != null) {
            prefsEditor.putBoolean("key_personal_ad", b);
            prefsEditor.apply();
        } else if (context != null && context.getApplicationContext() != null) {
            prefs = context.getApplicationContext().getSharedPreferences("personal_ad_info", Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            prefsEditor.putBoolean("key_personal_ad", b);
            prefsEditor.apply();
        }
    }


    public static void setAdsEnabled(boolean enabled) {
        adsEnabled = enabled;
    }

    /**
     * Loads the class by name, checks that it is cls or a subtype (asSubclass throws otherwise)
     * and calls its no-argument constructor; an unknown class, wrong type, missing or inaccessible
     * constructor, or throwing constructor logs a warning and returns null.
     */
    public static Object newInstanceOf(String className, Class cls) {
        try {
            return Class.forName(className).asSubclass(cls).getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
        } catch (Exception e) {
            Logger.warn("Commons", e.toString());
            return null;
        }
    }

    /**
     * Passes str through Mmddd.Mddsesesmd, hands that result to Meeeddmedsm on the object from
     * Memsdded.Meeeddmedsm(), and builds a new String from what it returns; any exception prints
     * its stack trace and gives null.
     */
    public static String decodeString(String str) {
        try {
            return new String(Memsdded.Meeeddmedsm().Meeeddmedsm(Mmddd.Mddsesesmd(str)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getAppPackageName(Context context) {
        try {
            // A null context or NameNotFoundException throws inside the try and ends in a logged
            // error and an empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (Exception e) {
            Logger.exception("Commons", "stackError", e);
            return "";
        }
    }

    public static int getAppVersionCode(Context context) {
        try {
            // Returns the legacy int versionCode; failures, including a null context, log and
            // return 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Logger.exception("Commons", "stackError", e);
            return 0;
        }
    }

    /**
     * The checks run in a fixed order, so an alpha device property wins even when the incremental
     * matches the development pattern; a non-"user" build with a non-development incremental falls
     * through to "unknown".
     */
    public static String getBuildChannel() {
        if (isAlphaBuild()) {
            return "alpha";
        }
        if (isDevelopmentBuild()) {
            return "development";
        }
        if (isReleaseBuild()) {
            return "stable";
        }
        return "unknown";
    }

    public static String getRomType() {
        // Returns one of two literal tags, chosen by whether the ROM version-name property is set.
        return isMiuiRom() ? "miui" : "gp";
    }

    public static String getCountryCode(Context context) {
        Locale resolveLocale = resolveLocale(context);
        if (resolveLocale != null) {
            // The country may be an empty string for a locale with no region, such as plain "en".
            return resolveLocale.getCountry();
        }
        return null;
    }

    public static Boolean getDarkMode() {
        return darkMode;
    }

    public static String getLanguageCode(Context context) {
        Locale resolveLocale = resolveLocale(context);
        if (resolveLocale != null) {
            return resolveLocale.getLanguage();
        }
        return null;
    }

    /**
     * Falls back to Locale.getDefault() at each missing step (no context, no resources, no
     * configuration, no locale), so the result is never null; configuration.locale is the primary
     * locale of the resource configuration.
     */
    private static Locale resolveLocale(Context context) {
        if (context == null) {
            return Locale.getDefault();
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return Locale.getDefault();
        }
        Configuration configuration2 = resources.getConfiguration();
        Locale locale = configuration2 != null ? configuration2.locale : null;
        return locale != null ? locale : Locale.getDefault();
    }

    public static String getCachedUserAgent(Context context) {
        // A null or empty cache triggers loadUserAgent, which refills it; a null context returns
        // "" without caching, so the next call tries again.
        if (TextUtils.isEmpty(cachedUserAgent)) {
            return loadUserAgent(context);
        }
        return cachedUserAgent;
    }

    /**
     * A failure to find or call the reflective setting, a class with no declared methods, or a
     * non-Boolean result all default to true; a null result throws on toString() before the type
     * check and is caught, which also gives true.
     */
    private static boolean queryPersonalizedAdEnabled(Context context) {
        try {
            Class<?> ad = Class.forName("android.provider.MiuiSettings$Ad");
            if (ad.getDeclaredMethods().length != 0) {
                Object invoke = ad.getDeclaredMethod("isPersonalizedAdEnabled", ContentResolver.class).invoke(null, context.getContentResolver());
                Logger.debugConcat("Commons", "isPersonalizedAdEnabled: ", invoke.toString());
                if (invoke instanceof Boolean) {
                    return ((Boolean) invoke).booleanValue();
                }
            } else {
                Logger.debug("Commons", "No get systemPersonalizedAdEnabled");
                Logger.debug("Commons", "isPersonalizedAdEnabled: true");
            }
        } catch (Exception e) {
            Logger.exception("Commons", "isPersonalizedAdEnabled exception: ", e);
        }
        return true;
    }

    public static String getMiuiVersion() {
        // Reads the same value as Build.VERSION.INCREMENTAL, through the system property.
        return getSystemPropertyOrDefault("ro.build.version.incremental", "unknown");
    }

    public static String getDeviceModel() {
        return getSystemPropertyOrDefault("ro.product.model", "unknown");
    }

    /**
     * A missing key defaults to true, as does a null context when no preferences object exists
     * yet; the first call with a usable context keeps the opened preferences for later calls.
     */
    public static Boolean getPersonalizedAdPref(Context context) {
        if (prefs != null) {
            return prefs.getBoolean("key_personal_ad", true);
        }
        if (context != null && context.getApplicationContext() != null) {
            prefs = context.getApplicationContext().getSharedPreferences("personal_ad_info", Context.MODE_PRIVATE);
            return prefs.getBoolean("key_personal_ad", true);
        }
        return true;
    }

    public static String getRegion() {
        // Tries three sources in order: the region system property, the country of the first
        // default LocaleList entry, then Locale.getDefault(), and returns "unknown" if all are
        // empty. getSystemProperty gives "" when reflection fails, so that case also falls
        // through.
        String systemProperty = getSystemProperty("ro.miui.region");
        if (TextUtils.isEmpty(systemProperty)) {
            LocaleList localeList = LocaleList.getDefault();
            if (localeList.size() > 0) {
                systemProperty = localeList.get(0).getCountry();
            }
            if (TextUtils.isEmpty(systemProperty)) {
                systemProperty = Locale.getDefault().getCountry();
            }
        }
        return TextUtils.isEmpty(systemProperty) ? "unknown" : systemProperty;
    }

    public static String joinStrings(String... strArr) {
        StringBuilder sb = new StringBuilder();
        // A null or empty array gives ""; a null element is appended as the text "null", so
        // joinStrings("a", null, "b") returns "anullb".
        if (strArr != null && strArr.length > 0) {
            for (String str : strArr) {
                sb.append(str);
            }
        }
        return sb.toString();
    }

    private static String getSystemProperty(String key) {
        try {
            // Calls the one-argument SystemProperties.get by reflection; an unset key and a
            // reflection failure both give an empty string, so callers cannot tell them apart.
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns defaultValue when the property is unset or the reflection fails.
     */
    private static String getSystemPropertyOrDefault(String key, String defaultValue) {
        try {
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class).invoke(null, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Asks WebSettings for the default user agent on every call and overwrites the cache;
     * getCachedUserAgent calls this only when the cache is empty.
     */
    public static String loadUserAgent(Context context) {
        if (context == null) {
            return "";
        }
        String a = android.webkit.WebSettings.getDefaultUserAgent(context);
        cachedUserAgent = a;
        return a;
    }

    private static boolean isAlphaBuild() {
        // With the property unset, the default "" is searched, and it holds no "_alpha", so the
        // result is false.
        return getSystemPropertyOrDefault("ro.product.mod_device", "").contains("_alpha");
    }

    /**
     * A null context or any exception from ProcessUtil.getProcessName() gives false.
     */
    public static boolean isMainPackage(Context context) {
        if (context == null) {
            return false;
        }
        String packageName = context.getPackageName();
        try {
            // True only in the process named exactly after the package; a secondary process whose
            // name adds a suffix to the package name compares unequal.
            return packageName.equals(ProcessUtil.getProcessName());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public static boolean isMiuiRom() {
        // Passing null as the default means an unset property, an empty one or a failed reflective
        // read all give false.
        return !TextUtils.isEmpty(getSystemPropertyOrDefault("ro.miui.ui.version.name", null));
    }

    /**
     * Applies the same first-segment rule as isNativeBannerPlacement with only two of its
     * prefixes, so "abnb_1" counts there but is false here.
     */
    public static boolean isNativeBannerShort(String str) {
        try {
            ArrayList arrayList = new ArrayList();
            arrayList.add("fbnb");
            arrayList.add("mtnb");
            if (!TextUtils.isEmpty(str)) {
                String[] split = str.split("_");
                if (split.length > 0) {
                    return arrayList.contains(split[0]);
                }
            }
            return false;
        } catch (Exception e) {
            Logger.error("Commons", "isNativeBanner exception : " + e.getMessage());
            return false;
        }
    }

    public static boolean isPersonalizedAdAllowed(Context context) {
        // A false user preference returns at once without querying the system setting or touching
        // the timer, so the cached system value stays as it was.
        if (!getPersonalizedAdPref(context).booleanValue()) {
            Logger.debug("Commons", "isPersonalizedAdEnabled: false");
            return false;
        }
        // Re-query the system setting at most every 15 minutes.
        if (System.currentTimeMillis() - lastAdCheckTime > 900000L) {
            // 900000 ms is 15 × 60 × 1000. Between refreshes a changed system setting is not seen,
            // and the timer is stamped after the query, so the next window starts when a slow
            // query ends.
            personalizedAdEnabled = queryPersonalizedAdEnabled(context);
            lastAdCheckTime = System.currentTimeMillis();
        }
        return personalizedAdEnabled;
    }
}
