/*
 * Holds the static constants of an ad SDK: a log tag, a version number, config host names, request
 * and response key names, short codes for each ad network and ad format, config type groups, and
 * cache durations in milliseconds. A few static helpers classify those codes. isFaceBook
 * lowercases and matches by prefix, while the interstitial and rewarded video checks match exact,
 * case-sensitive codes. None of the members keep state between calls.
 */
package com.xiaomi.miglobaladsdk;

import java.util.ArrayList;
import java.util.List;

public final class Const {

    public static final String TAG = "MIADSDK";

    /**
     * The underscores are only digit separators, so the value is 5100003.
     */
    public static final int VERSION = 5_100_003;

    public static final int DEFAULT_INT_VALUE = -1;
    public static final long DEFAULT_LONG_VALUE = -1L;
    public static final String DEFAULT_USERINFO = "alpha";
    public static final String VALUE_APP_KEY = "YOUR_APP_KEY";
    public static final String AD_CONFIG_HOST_DESTINATION = "config.adserver.example";
    public static final String TEST_AD_CONFIG_HOST_DESTINATION = "staging.adserver.example";
    public static final String CHANNEL = "overseaSdkAd";
    public static final String KEY_CACHETIME = "cacheTime";

    public static final String KEY_LAST_UPDATE_TIME = "lastUpdateTime";
    public static final String KEY_REQUEST_VERSION = "version";
    public static final String KEY_REQUEST_APPKEY = "appKey";
    public static final String KEY_REQUEST_CLIENTINFO = "clientInfo";
    /**
     * KEY_VERSIONCODE and KEY_REQUEST_VERSION hold the same string "version", so they cannot be
     * told apart when used as keys in one map or JSON object.
     */
    public static final String KEY_VERSIONCODE = "version";
    public static final String KEY_LASTMODIFIED = "lastmodified";
    public static final String KEY_MESSAGE = "message";

    public static final String KEY_DISABLE_LIST = "disableList";
    public static final String KEY_STYLE_LIST = "styleList";
    public static final String KEY_KEYWORDS = "keywords";

    public static final String KEY_STATUS = "status";
    public static final String KEY_APP = "app";

    /**
     * Most codes join a network prefix with a format suffix, for example "fb" plus "i" gives "fbi"
     * and "mi" plus "nb" gives "minb"; isFaceBook depends on the "fb" prefix.
     */
    public static final String KEY_MI = "mi";
    public static final String KEY_MI_BANNER = "mib";
    public static final String KEY_MI_NATIVE_BANNER = "minb";
    public static final String KEY_MI_INTERSTITIAL = "mii";
    public static final String KEY_MI_REWARDED_VIDEO = "mir";
    public static final String KEY_MI_APP_OPEN = "mio";

    public static final String KEY_ADSENSE_BANNER = "asb";
    public static final String KEY_FB_BANNER = "fbb";
    public static final String KEY_FB_NATIVE_BANNER = "fbnb";
    public static final String KEY_FB_INTERSTITIAL = "fbi";
    public static final String KEY_FB_REWARDED_VIDEO = "fbr";

    public static final String KEY_FB_INSTREAM = "fbis";
    public static final String KEY_GOOGLE_INSTREAM = "gis";
    public static final String KEY_FB_B = "fb_b";
    public static final String KEY_FB_L = "fb_l";
    public static final String KEY_FB_H = "fb_h";
    public static final String KEY_PG_BANNER = "pgb";
    public static final String KEY_PG_INTERSTITIAL = "pgi";
    public static final String KEY_PG_REWARDED_VIDEO = "pgr";
    public static final String KEY_PG_APP_OPEN = "pgo";

    public static final String KEY_AB_INTERSTITIAL = "abi";
    public static final String KEY_AB_REWARDED_VIDEO = "abr";
    public static final String KEY_AB_APP_OPEN = "abo";
    public static final String KEY_AL_BANNER = "alb";
    public static final String KEY_AL_INTERSTITIAL = "ali";
    public static final String KEY_AL_REWARDED_VIDEO = "alr";
    public static final String KEY_AL_APP_OPEN = "alo";
    public static final String KEY_AC_INTERSTITIAL = "aci";
    public static final String KEY_AC_REWARDED_VIDEO = "acr";
    public static final String KEY_AC_BANNER = "acb";

    public static final String KEY_MP_BANNER = "mpb";
    public static final String KEY_MP_INTERSTITIAL = "mpi";
    public static final String KEY_MP_REWARDED_VIDEO = "mpr";
    public static final String KEY_CB_INTERSTITIAL = "cbi";
    public static final String KEY_CB_REWARDED_VIDEO = "cbr";

    public static final String KEY_AZ = "az";
    public static final String KEY_AMZ_BANNER = "azb";
    public static final String KEY_AMZ_INTERSTITIAL = "azi";
    public static final String KEY_AMZ_VIDEO_INTERSTITIAL = "aziv";

    public static final String KEY_TJ_INTERSTITIAL = "tji";
    public static final String KEY_TJ_REWARDED_VIDEO = "tjr";

    public static final String KEY_YD_INTERSTITIAL = "ydi";
    public static final String KEY_YD_REWARDED_VIDEO = "ydr";
    public static final String KEY_YD_APP_OPEN = "ydo";
    public static final String KEY_YD_NATIVE_BANNER = "ydnb";

    public static final String KEY_VG_INTERSTITIAL = "vgi";
    public static final String KEY_VG_REWARDED_VIDEO = "vgr";

    public static final String KEY_MT_INTERSTITIAL = "mti";
    public static final String KEY_MT_REWARDED_VIDEO = "mtr";
    public static final String KEY_MT_BANNER = "mtb";
    public static final String KEY_MT_NATIVE_BANNER = "mtnb";

    public static final String KEY_UT_INTERSTITIAL = "uti";
    public static final String KEY_UT_REWARDED_VIDEO = "utr";
    public static final String KEY_UT_BANNER = "utb";

    public static final String KEY_MSA_LOCAL = "msa_local";

    public static final String KEY_TT_AUDIO = "tta";
    public static final String KEY_GOOGLE_AUDIO = "gga";

    public static final String KEY_AB_BANNER = "abb";
    public static final String KEY_AB_NATIVE_BANNER = "abnb";

    public static final String KEY_IRS_INTERSTITIAL = "irsi";
    public static final String KEY_IRS_REWARDED_VIDEO = "irsr";
    public static final String KEY_IRS_BANNER = "irsb";

    public static final String KEY_MP_NATIVE_BANNER = "mpnb";

    /**
     * These bare prefixes are the network part of the format codes above, for example "ab" in
     * "abi", "abr" and "abo".
     */
    public static final String KEY_AS = "as";
    public static final String KEY_AL = "al";
    public static final String KEY_IRS = "irs";
    public static final String KEY_MI_LOCAL = "mi_local";
    public static final String KEY_AB = "ab";
    public static final String KEY_CB = "cb";
    public static final String KEY_FB = "fb";
    public static final String KEY_MP = "mp";
    public static final String KEY_MT = "mt";
    public static final String KEY_PG = "pg";
    public static final String KEY_UT = "ut";
    public static final String KEY_YD = "yd";
    public static final String KEY_VG = "vg";
    public static final String KEY_TJ = "tj";
    public static final String KEY_CT = "ct";

    /**
     * ALL groups types "1", "3", "4", "5" and "7"; the style type "6" appears only in
     * CONFIG_STYLE_SETTINGS.
     */
    public static final String[] CONFIG_TYPE_ALL = new String[]{"1", "3", "4", "5", "7"};
    public static final String[] CONFIG_TYPE_DSP = new String[]{"1"};
    public static final String[] CONFIG_TYPE_REPORT = new String[]{"3"};
    public static final String[] CONFIG_TYPE_LOGEVENTS = new String[]{"4"};
    public static final String[] CONFIG_TYPE_SETTINGS = new String[]{"5"};
    public static final String[] CONFIG_STYLE_SETTINGS = new String[]{"6"};
    /**
     * INIT is the DSP type "1" together with type "7".
     */
    public static final String[] CONFIG_TYPE_INIT = new String[]{"1", "7"};

    /**
     * Keys such as "fb_b" and "mi_local" already contain this separator.
     */
    public static final String DSP_NAME_SPILT = "_";

    public static final int DEFAULT_DSP_PARALLELISM_DEGREE = -1;

    public enum AdType {
        NATIVE, BANNER, VIDEO, INTERSTITIAL
    }

    /**
     * Builds a new list on each call with the production host first and the staging host second,
     * so a caller can change its copy without affecting other callers.
     */
    public static List<String> getDomainList() {
        List<String> domains = new ArrayList<>();
        domains.add(AD_CONFIG_HOST_DESTINATION);
        domains.add(TEST_AD_CONFIG_HOST_DESTINATION);

        return domains;
    }

    /**
     * Null gives false. Otherwise the name is lowercased before the prefix test, so "FBI", "fbnb",
     * "fb_l" and plain "fb" all return true, while "abi" returns false.
     */
    public static boolean isFaceBook(String dsp) {
        if (dsp == null) {
            return false;
        }
        String lowerStr = dsp.toLowerCase();
        return lowerStr.startsWith(KEY_FB);
    }

    /**
     * Null gives false; otherwise the code must equal one of sixteen interstitial codes. "fbi" and
     * "aziv" match, but "FBI" does not because the comparison is case-sensitive, and "fbis" does
     * not because it is an instream code.
     */
    public static boolean isInterstitialAdType(String adType) {
        if (adType == null) {
            return false;
        }
        return KEY_AB_INTERSTITIAL.equals(adType) || KEY_AC_INTERSTITIAL.equals(adType)
                || KEY_AL_INTERSTITIAL.equals(adType) || KEY_AMZ_INTERSTITIAL.equals(adType)
                || KEY_AMZ_VIDEO_INTERSTITIAL.equals(adType) || KEY_CB_INTERSTITIAL.equals(
                adType) || KEY_FB_INTERSTITIAL.equals(adType) || KEY_IRS_INTERSTITIAL.equals(adType)
                || KEY_MI_INTERSTITIAL.equals(adType) || KEY_MP_INTERSTITIAL.equals(adType)
                || KEY_PG_INTERSTITIAL.equals(adType) || KEY_TJ_INTERSTITIAL.equals(adType)
                || KEY_YD_INTERSTITIAL.equals(adType) || KEY_VG_INTERSTITIAL.equals(adType)
                || KEY_MT_INTERSTITIAL.equals(adType) || KEY_UT_INTERSTITIAL.equals(adType);
    }

    /**
     * Null gives false; otherwise the code must exactly equal one of fourteen rewarded video
     * codes. For example "mir" returns true and "mio" returns false.
     */
    public static boolean isRewardedVideoAdType(String adType) {
        if (adType == null) {
            return false;
        }
        return KEY_AB_REWARDED_VIDEO.equals(adType) || KEY_AC_REWARDED_VIDEO.equals(adType)
                || KEY_AL_REWARDED_VIDEO.equals(adType) || KEY_CB_REWARDED_VIDEO.equals(adType)
                || KEY_IRS_REWARDED_VIDEO.equals(adType) || KEY_FB_REWARDED_VIDEO.equals(adType)
                || KEY_MI_REWARDED_VIDEO.equals(adType) || KEY_MP_REWARDED_VIDEO.equals(adType)
                || KEY_PG_REWARDED_VIDEO.equals(adType) || KEY_YD_REWARDED_VIDEO.equals(adType)
                || KEY_MT_REWARDED_VIDEO.equals(adType) || KEY_VG_REWARDED_VIDEO.equals(adType)
                || KEY_TJ_REWARDED_VIDEO.equals(adType) || KEY_UT_REWARDED_VIDEO.equals(adType);
    }

    /**
     * Maps the local-enable flag to "mi_local" (1) or "msa_local" (2); otherwise returns the given id.
     */
    public static String getDspKey(String id, int msaLocalEnable) {
        // Any flag other than 1 or 2, including 0 or a negative value, returns id unchanged, even
        // when id is null; for example ("fb", 1) returns "mi_local" and ("fb", 0) returns "fb".
        if (msaLocalEnable == 1) {
            return KEY_MI_LOCAL;
        } else if (msaLocalEnable == 2) {
            return KEY_MSA_LOCAL;
        }
        return id;
    }


    /**
     * Each value is computed in int arithmetic and then widened to long. The largest, PANGLE_OPEN
     * at 48 * 60 * 60 * 1000 = 172,800,000, stays well under the int limit of about 2.1 billion,
     * so nothing overflows.
     */
    public static final class cacheTime {

        /**
         * 30 * 60 * 1000 = 1,800,000 ms, or 30 minutes, which is the same as the facebook entry.
         */
        public static final long min_cache_time = 30 * 60 * 1000;
        public static final long admob = 60 * 60 * 1000;
        /**
         * 40 * 60 * 1000 = 2,400,000 ms, or 40 minutes, which is shorter than the hour used by
         * most networks.
         */
        public static final long mi = 40 * 60 * 1000;
        public static final long facebook = 30 * 60 * 1000;
        public static final long facebook_rewarded_video = 60 * 60 * 1000;
        public static final long google = 60 * 60 * 1000;
        public static final long ironsource = 60 * 60 * 1000;
        public static final long PANGLE = 60 * 60 * 1000;
        public static final long MOPUB = 60 * 60 * 1000;
        public static final long VUNGLE = 60 * 60 * 1000;
        public static final long TRITON = 60 * 60 * 1000;
        public static final long CHARTBOOST = 60 * 60 * 1000;
        public static final long ADCOLONY = 60 * 60 * 1000;
        public static final long TAPJOY = 60 * 60 * 1000;
        /**
         * 48 * 60 * 1000 is 2,880,000 ms, or 48 minutes, whereas PANGLE_OPEN, which has an extra
         * factor of 60, is 48 hours.
         */
        public static final long ADSENSE = 48 * 60 * 1000;

        /**
         * The app-open durations are in hours: 4 hours is 14,400,000 ms, and 24 hours is
         * 86,400,000 ms.
         */
        public static final long ADMOB_APP_OPEN = 4 * 60 * 60 * 1000;
        public static final long YANDEX_OPEN = 24 * 60 * 60 * 1000;
        public static final long MI_OPEN = 24 * 60 * 60 * 1000;
        public static final long PANGLE_OPEN = 48 * 60 * 60 * 1000;
    }

    /**
     * These build on each other, so ONE_HOUR = 1000 * 60 * 60 = 3,600,000 ms, the same value as
     * the hour-long cache entries above.
     */
    public static final long ONE_SECOND = 1000;
    public static final long ONE_MINUTE = ONE_SECOND * 60;
    public static final long ONE_HOUR = ONE_MINUTE * 60;

    public static final int FACEBOOK_NO_REPORT_PT = 0;
    public static final int ADMOB_PT = 3;
    public static final int ADMOB_PT_NULL = 4;
    public static final int COLUMBUS_PT = 5;

    public static final int DEFAULT_AD_SIZE = 1;
}
