/*
 * Reads the default locale once into shared static fields that other code reads; initLocale must
 * run before any of them or buildLocaleString is used. If a non-empty extension differs from the
 * device language, it replaces the language and becomes the process default locale. For example,
 * with en_US, an empty region property and extension "fr", region becomes "US", localeTag stays
 * "en-rUS", and language becomes "fr", giving localeWithRegion "fr-rUS".
 */
package app.util;

import android.text.TextUtils;

import java.util.Locale;

public abstract class LocaleUtil {

    public static Locale currentLocale;

    public static String language;
    public static String country;
    public static boolean isNotChinese;
    public static String localeWithRegion;
    public static String localeTag;
    public static boolean isChineseSimplified;
    public static String region;

    /**
     * Reads region, so it depends on initLocale having run. It also stores its result in
     * localeWithRegion as a side effect.
     */
    public static String buildLocaleString(String localeCountry) {
        LocaleUtil.localeWithRegion = localeCountry + "-r" + region;
        return LocaleUtil.localeWithRegion;
    }

    public static void initLocale(String extension) {
        currentLocale = Locale.getDefault();
        language = currentLocale.getLanguage();
        country = currentLocale.getCountry();
        LocaleUtil.region = SystemUtil.getSystemProperty("ro.miui.region", "");
        // An empty system property falls back to the locale country, for example "US".
        if (TextUtils.isEmpty(LocaleUtil.region)) {
            LocaleUtil.region = country;
        }
        LocaleUtil.isNotChinese = !LocaleUtil.language.equals(Locale.CHINESE.toString());
        if (LocaleUtil.language != null && LocaleUtil.language.length() > 0 && LocaleUtil.country != null && LocaleUtil.country.length() > 0) {
            LocaleUtil.localeTag = LocaleUtil.language + "-r" + LocaleUtil.country;
        } else if (LocaleUtil.language != null && LocaleUtil.language.length() > 0) {
            LocaleUtil.localeTag = LocaleUtil.language;
        } else {
            LocaleUtil.localeTag = null;
        }
        // The override needs a non-empty region, because the new Locale is built from the
        // extension plus region; Locale.setDefault changes the locale for the whole process.
        if (!TextUtils.isEmpty(extension) && !extension.equals(LocaleUtil.language) && !TextUtils.isEmpty(LocaleUtil.region)) {
            currentLocale = new Locale(extension, LocaleUtil.region);
            LocaleUtil.language = extension;
            Locale.setDefault(currentLocale);
        }
        // This compares against localeTag, which was built from the device language before any
        // override, as was isNotChinese.
        LocaleUtil.isChineseSimplified = "zh-rCN".equalsIgnoreCase(LocaleUtil.localeTag);
        LocaleUtil.localeWithRegion = buildLocaleString(LocaleUtil.language);
    }
}
