/*
 * Captures the device locale into public static fields and can replace the process default locale
 * with a requested language. initLocale fills every field, so it must run before the fields or
 * buildLocaleTag are used.
 */
package app.util3;

import android.text.TextUtils;

import java.util.Locale;

public abstract class LocaleUtil {
    public static String country;
    public static boolean isZhCn;
    public static String language;
    public static String languageRegion;
    public static Locale locale;
    public static String localeWithRegion;
    public static boolean notChinese;
    public static String regionCode;

    public static String buildLocaleTag(String lang) {
        String tag = lang + "-r" + regionCode;
        localeWithRegion = tag;
        return tag;
    }

    public static void initLocale(String tempLang) {
        locale = Locale.getDefault();
        language = locale.getLanguage();
        country = locale.getCountry();
        // The region comes from a system property and falls back to the locale's country when that
        // property is empty.
        regionCode = SystemUtil.getSystemProperty("ro.miui.region", "");
        if (TextUtils.isEmpty(regionCode)) {
            regionCode = country;
        }
        notChinese = language.equals(Locale.CHINESE.toString()) ^ true;
        boolean zhCn = false;
        String currentLanguage = language;
        if (currentLanguage != null) {
            if (currentLanguage.length() > 0) {
                String currentCountry = country;
                if ((currentCountry == null) || (currentCountry.length() <= 0)) {
                    languageRegion = language;
                } else {
                    // For example, zh and CN give "zh-rCN", the only value that sets isZhCn
                    // (compared case-insensitively).
                    languageRegion = language + "-r" + country;
                }
            } else {
                languageRegion = null;
            }
        } else {
            languageRegion = null;
        }
        // A non-empty tempLang that differs from the system language becomes the default locale,
        // paired with regionCode; isZhCn still reflects the locale read above.
        if (!(TextUtils.isEmpty(tempLang) || tempLang.equals(language))) {
            if (!TextUtils.isEmpty(regionCode)) {
                Locale newLocale = new Locale(tempLang, regionCode);
                locale = newLocale;
                language = tempLang;
                Locale.setDefault(newLocale);
            }
        }
        zhCn = "zh-rCN".equalsIgnoreCase(languageRegion);
        isZhCn = zhCn;
        // Uses the possibly replaced language: tempLang "en" with region "IN" gives "en-rIN".
        buildLocaleTag(language);
    }
}
