/*
 * Builds and caches per-tag native ad rendering styles, and maps each template id to a view binder
 * for that template's layout. A lazily created singleton fills the binder table once in its
 * constructor and derives a density factor from the device. Requests for a binder, a style key or
 * an attribute map all go through loadStyles. On a cache miss, loadStyles picks a config string
 * through ConfigLoader (the passed-in config, the remote store or the local store), parses the ids
 * and two attribute maps from it, and stores the result in styleCache under the tag id.
 * setCarousel and setImgWidth then change those cached Attribute objects in place.
 */
package com.xiaomi.miglobaladsdk.internal.config;

import android.text.TextUtils;

import com.xiaomi.glgm.R;
import com.xiaomi.miglobaladsdk.internal.net.TagConfig;
import com.xiaomi.miglobaladsdk.nativead.streamad.NativeViewBinder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import app.miui.AppContextHolder;

import com.fenririx.Logger;

import app.ads.DisplayUtils;

/**
 * 获取渲染配置
 */
public class StyleConfigResponse {
    /**
     * Log tag passed to every Logger call in this class.
     */
    private static final String TAG = "StyleConfigResponse";

    /**
     * Holds the single instance; volatile so that the double-checked locking in getInstance
     * publishes a fully constructed object to other threads.
     */
    private static volatile StyleConfigResponse instance;
    /**
     * Template id (for example "2.1") to binder for that layout. It is filled once by initBinders
     * in the constructor and only read afterwards. One binder object is shared by every tag that
     * uses the same template.
     */
    private Map<String, NativeViewBinder> binders;
    /**
     * Scale factor applied by getInt and getRadius; it stays 1 until the constructor replaces it.
     */
    private float density = 1;
    /**
     * Templates whose "img" width may be overridden by setImgWidth; any other template id makes
     * setImgWidth return early.
     */
    private static final Set<String> mediaWidthStyleIds = new HashSet<>(Arrays.asList("4.1", "4.2", "4.3", "5.1", "5.2"));
    /**
     * Parsed styles keyed by the tag id that was requested. An entry is added only after a load
     * reaches the end without an exception, and no code here removes one.
     */
    private volatile Map<String, StyleInfo> styleCache = new ConcurrentHashMap<>();

    /**
     * Private so that getInstance is the only way to create the object; it builds the binder table
     * before anything can look it up.
     */
    private StyleConfigResponse() {
        initBinders();

        // The device density is divided by 2.75. For example, a density of 2.75 gives a factor of
        // 1.0, and a density of 3.0 gives about 1.09.
        density = (float) (DisplayUtils.getDensity(AppContextHolder.getContext()) / 2.75);
    }

    /**
     * Returns the binder for the tag's template, or null when the tag's styles cannot be loaded.
     * When special is true, the binder is chosen by the "nbtid" id; otherwise it is chosen by the
     * "tid" id.
     */
    public NativeViewBinder getBinder(String tagId, boolean special) {
        StyleInfo styleInfo = getStyles(tagId, false);
        if (styleInfo != null) {
            NativeViewBinder binder = binders.get(special ? styleInfo.getNbTid() : styleInfo.getTemplateId());
            if (binder == null) {
                // An id with no entry in binders gets a new binder built on layout -1 on every
                // call. The error info is not set on it.
                return new NativeViewBinder.Builder(-1).build();
            }

            // Writes the error info into the shared binder, so it stays on that binder for every
            // tag using the same template until the next call overwrites it.
            binder.setErrorInfo(styleInfo.getErrorInfo());
            return binder;
        }

        return null;
    }

    /**
     * Joins the style id and the "nbsid" value with a dash. For example, sid "3" and nbsid "7"
     * give "3-7", and a missing nbsid gives "3-". Returns null when the styles cannot be loaded.
     */
    public String getStyleKey(String tagId) {
        StyleInfo styleInfo = getStyles(tagId, false);
        if (styleInfo != null) {
            return styleInfo.getStyleId() + "-" + styleInfo.getNbsid();
        }
        return null;
    }

    /**
     * Returns the live cached map, not a copy, so changes made by the caller persist for the tag.
     * isSpecial selects the map parsed from "nbstyleInfo" instead of the one parsed from
     * "styleInfo".
     */
    public Map<String, Attribute> getAttributes(String tagId, boolean isSpecial) {
        StyleInfo styleInfo = getStyles(tagId, false);
        if (styleInfo != null) {
            return isSpecial ? styleInfo.getNbAttributes() : styleInfo.getAttributes();
        }
        return null;
    }

    /**
     * Reads the cache directly without loading, so it does nothing for a tag that has not been
     * loaded yet. It only flips the flag on the "carousel" entry that parseNativeAttributes always
     * adds.
     */
    public synchronized void setCarousel(String tagId, boolean carousel) {
        StyleInfo info = styleCache.get(tagId);
        if (info != null && info.attributes != null && info.attributes.get("carousel") != null) {
            info.attributes.get("carousel").carousel = carousel;
        }
    }

    /**
     * Replaces the cached "img" width with a width supplied from outside. imgWidth is stored as
     * given, without density scaling. Unlike setCarousel, this may trigger a load through
     * getStyles.
     */
    public void setImgWidth(String tagId, int imgWidth) {
        try {
            Logger.debug(TAG, "tagId : " + tagId  + "get width from media : " + imgWidth);
            StyleInfo info = getStyles(tagId, false);
            if (info != null) {
                String tid = info.getTemplateId();
                // Only the templates listed in mediaWidthStyleIds accept an outside width.
                if (!mediaWidthStyleIds.contains(tid)) {
                    return;
                }

                Logger.debug(TAG, "get width from media, tig : " + tid);
                Attribute attribute = info.getAttributes().get("img");
                // The width is only replaced when the parsed width is already positive. A style
                // with no width (0) keeps 0, and a non-positive imgWidth is ignored.
                if (attribute != null && attribute.width > 0 && imgWidth > 0) {
                    attribute.width = imgWidth;
                }
            }
        } catch (Exception e) {
            // Failures are only logged, for example when the cached attribute map is null.
            Logger.exception(TAG, "setAttributesImgWidth error", e);
        }
    }

    /**
     * Registers one binder per template id. Every binder here points to the same set of view ids
     * and differs only in its layout resource.
     */
    private void initBinders() {
        binders = new HashMap<>();
        NativeViewBinder binder_2_1 = new NativeViewBinder.Builder(R.layout.style_2_1_native_ad_layout)
                .parentId(R.id.ll_adView)
                .titleId(R.id.tv_title)
                .summaryId(R.id.tv_body)
                .mediaId(R.id.mv_media)
                .iconId(R.id.iv_icon)
                .callToActionId(R.id.bt_cta)
                .dislikeId(R.id.tv_adx)
                .adChoicesContainerId(R.id.ad_choices_container)
                .yandexAdId(R.id.tv_ady)
                .extraContainerID(R.id.rl_container)
                .dislikeAdContainerId(R.id.adx_container)
                .ydAdContainer(R.id.yd_container).build();

        NativeViewBinder binder_2_2 = new NativeViewBinder.Builder(R.layout.style_2_2_native_ad_layout)
                .parentId(R.id.ll_adView)
                .titleId(R.id.tv_title)
                .summaryId(R.id.tv_body)
                .mediaId(R.id.mv_media)
                .iconId(R.id.iv_icon)
                .callToActionId(R.id.bt_cta)
                .dislikeId(R.id.tv_adx)
                .adChoicesContainerId(R.id.ad_choices_container)
                .yandexAdId(R.id.tv_ady)
                .extraContainerID(R.id.rl_container)
                .dislikeAdContainerId(R.id.adx_container)
                .ydAdContainer(R.id.yd_container).build();

        NativeViewBinder binder_1_3 = new NativeViewBinder.Builder(R.layout.style_1_3_native_ad_layout)
                .parentId(R.id.ll_adView)
                .titleId(R.id.tv_title)
                .summaryId(R.id.tv_body)
                .mediaId(R.id.mv_media)
                .iconId(R.id.iv_icon)
                .callToActionId(R.id.bt_cta)
                .dislikeId(R.id.tv_adx)
                .adChoicesContainerId(R.id.ad_choices_container)
                .yandexAdId(R.id.tv_ady)
                .extraContainerID(R.id.rl_container)
                .dislikeAdContainerId(R.id.adx_container)
                .ydAdContainer(R.id.yd_container).build();

        NativeViewBinder binder_1_1 = new NativeViewBinder.Builder(R.layout.style_1_1_native_ad_layout)
                .parentId(R.id.ll_adView)
                .titleId(R.id.tv_title)
                .summaryId(R.id.tv_body)
                .mediaId(R.id.mv_media)
                .iconId(R.id.iv_icon)
                .callToActionId(R.id.bt_cta)
                .dislikeId(R.id.tv_adx)
                .adChoicesContainerId(R.id.ad_choices_container)
                .yandexAdId(R.id.tv_ady)
                .extraContainerID(R.id.rl_container)
                .dislikeAdContainerId(R.id.adx_container)
                .ydAdContainer(R.id.yd_container).build();

        NativeViewBinder binder_1_5 = new NativeViewBinder.Builder(R.layout.style_1_5_native_ad_layout)
                .parentId(R.id.ll_adView)
                .titleId(R.id.tv_title)
                .summaryId(R.id.tv_body)
                .mediaId(R.id.mv_media)
                .iconId(R.id.iv_icon)
                .callToActionId(R.id.bt_cta)
                .dislikeId(R.id.tv_adx)
                .adChoicesContainerId(R.id.ad_choices_container)
                .yandexAdId(R.id.tv_ady)
                .extraContainerID(R.id.rl_container)
                .dislikeAdContainerId(R.id.adx_container)
                .dislikeAdContainerId(R.id.adx_container)
                .ydAdContainer(R.id.yd_container).build();

        // Unlike the other binders, this one sets no summaryId.
        NativeViewBinder binder_1_4 = new NativeViewBinder.Builder(R.layout.style_1_4_native_ad_layout)
                .parentId(R.id.ll_adView)
                .titleId(R.id.tv_title)
                .mediaId(R.id.mv_media)
                .iconId(R.id.iv_icon)
                .callToActionId(R.id.bt_cta)
                .dislikeId(R.id.tv_adx)
                .adChoicesContainerId(R.id.ad_choices_container)
                .yandexAdId(R.id.tv_ady)
                .extraContainerID(R.id.rl_container)
                .dislikeAdContainerId(R.id.adx_container)
                .ydAdContainer(R.id.yd_container).build();

        NativeViewBinder binder_3_2 = new NativeViewBinder.Builder(R.layout.style_3_2_native_ad_layout)
                .parentId(R.id.ll_adView)
                .titleId(R.id.tv_title)
                .summaryId(R.id.tv_body)
                .mediaId(R.id.mv_media)
                .iconId(R.id.iv_icon)
                .callToActionId(R.id.bt_cta)
                .dislikeId(R.id.tv_adx)
                .adChoicesContainerId(R.id.ad_choices_container)
                .yandexAdId(R.id.tv_ady)
                .extraContainerID(R.id.rl_container)
                .dislikeAdContainerId(R.id.adx_container)
                .ydAdContainer(R.id.yd_container).build();

        NativeViewBinder binder_3_1 = new NativeViewBinder.Builder(R.layout.style_3_1_native_ad_layout)
                .parentId(R.id.ll_adView)
                .titleId(R.id.tv_title)
                .summaryId(R.id.tv_body)
                .mediaId(R.id.mv_media)
                .iconId(R.id.iv_icon)
                .callToActionId(R.id.bt_cta)
                .dislikeId(R.id.tv_adx)
                .adChoicesContainerId(R.id.ad_choices_container)
                .yandexAdId(R.id.tv_ady)
                .extraContainerID(R.id.rl_container)
                .dislikeAdContainerId(R.id.adx_container)
                .ydAdContainer(R.id.yd_container).build();

        // The map keys must match the "tid" and "nbtid" strings in the config, because getBinder
        // looks binders up by those exact strings.
        binders.put("2.1", binder_2_1);
        binders.put("2.2", binder_2_2);
        binders.put("1.3", binder_1_3);
        binders.put("1.1", binder_1_1);
        binders.put("1.5", binder_1_5);
        binders.put("1.4", binder_1_4);
        binders.put("3.2", binder_3_2);
        binders.put("3.1", binder_3_1);

        // The remaining templates use buildBinder, which applies the same id set as the binders
        // built out explicitly above.
        binders.put("1.2", buildBinder(R.layout.style_1_2_native_ad_layout));
        binders.put("1.6", buildBinder(R.layout.style_1_6_native_ad_layout));
        binders.put("1.7", buildBinder(R.layout.style_1_7_native_ad_layout));
        binders.put("1.8", buildBinder(R.layout.style_1_8_native_ad_layout));
        binders.put("1.9", buildBinder(R.layout.style_1_9_native_ad_layout));
        binders.put("1.10", buildBinder(R.layout.style_1_10_native_ad_layout));
        binders.put("1.11", buildBinder(R.layout.style_1_11_native_ad_layout));
        binders.put("1.12", buildBinder(R.layout.style_1_12_native_ad_layout));
        binders.put("1.13", buildBinder(R.layout.style_1_13_native_ad_layout));

        binders.put("4.1", buildBinder(R.layout.style_4_1_native_ad_layout));
        binders.put("4.2", buildBinder(R.layout.style_4_2_native_ad_layout));
        binders.put("4.3", buildBinder(R.layout.style_4_3_native_ad_layout));

        binders.put("5.1", buildBinder(R.layout.style_5_1_native_ad_layout));
        binders.put("5.2", buildBinder(R.layout.style_5_2_native_ad_layout));

        binders.put("2.3", buildBinder(R.layout.style_2_3_native_ad_layout));
        binders.put("2.4", buildBinder(R.layout.style_2_4_native_ad_layout));

        binders.put("6.1", buildBinder(R.layout.style_6_1_native_ad_layout));

        binders.put("7.1", buildBinder(R.layout.style_7_1_native_ad_layout));

        binders.put("3.3", buildBinder(R.layout.style_3_3_native_ad_layout));
        binders.put("3.4", buildBinder(R.layout.style_3_4_native_ad_layout));

        binders.put("8.1", buildBinder(R.layout.style_8_1_native_ad_layout));

        binders.put("3.5", buildBinder(R.layout.style_3_5_native_ad_layout));
    }

    /**
     * Returns the cached StyleInfo or parses and caches a new one; it returns null for an empty
     * tag id, a config that cannot be found, or any exception. Because the method is synchronized,
     * concurrent first requests for one tag parse the config only once.
     */
    private synchronized StyleInfo loadStyles(String tagId, boolean local, boolean local2, String config) {
        if (TextUtils.isEmpty(tagId))
            return null;

        // A cache hit returns at once, so a config passed to cacheStyle after the tag is already
        // cached has no effect.
        StyleInfo styleInfo = styleCache.get(tagId);
        if (styleInfo == null) {
            try {
                styleInfo = new StyleInfo();

                ConfigLoader configLoader = new ConfigLoader(tagId, local, styleInfo, config);
                // failsToLoad also fills configLoader.configJson and may set the error info on
                // styleInfo. It has to run before the JSON is read.
                if (configLoader.failsToLoad()) return null;

                String configJson = configLoader.configJson;
                JSONObject jsonObject = new JSONObject(configJson);
                // optString returns "" for a missing key, so the template ids are never null. A
                // missing "tid" becomes an empty string that matches no binder.
                String tagid = jsonObject.optString("tagid");
                styleInfo.setTagId(tagid);
                styleInfo.setTemplateId(jsonObject.optString("tid"));
                styleInfo.setStyleId(jsonObject.optString("sid"));
                styleInfo.setNbsid(jsonObject.optString("nbsid"));
                styleInfo.setNbTid(jsonObject.optString("nbtid"));

                final String KEY_NBSTYLE_INFO = "nbstyleInfo";
                // The bottom attributes come from "nbstyleInfo". If that key is missing, holds no
                // entries, or has any non-object entry, they are read again from the locally
                // stored config for the same tag.
                Map<String, Attribute> nbAttrMap = parseNbAttributes(parseStyleJson(configJson, KEY_NBSTYLE_INFO));
                if (nbAttrMap == null || nbAttrMap.size() == 0) {
                    ConfigHelper.prepare();
                    String localJson = ConfigHelper.localConfig.read(tagId, "");
                    JSONObject nbStyleJson = parseStyleJson(localJson, KEY_NBSTYLE_INFO);
                    // In that fallback, nbsid and nbtid are also overwritten with the local
                    // config's values, so the ids stay consistent with the local attributes.
                    parseBottomPocket(localJson, styleInfo);
                    nbAttrMap = parseNbAttributes(nbStyleJson);
                }
                styleInfo.setNbAttributes(nbAttrMap);

                final String KEY_STYLE_INFO = "styleInfo";
                // On success, parseNativeAttributes always adds a "carousel" entry, so the map is
                // never empty. The fallback below therefore only runs when parsing returned null.
                Map<String, Attribute> attrMap = parseNativeAttributes(parseStyleJson(configJson, KEY_STYLE_INFO), styleInfo, tagId);
                if (attrMap == null || attrMap.size() == 0) {
                    ConfigHelper.prepare();
                    String localJson = ConfigHelper.localConfig.read(tagId, "");
                    attrMap = parseNativeAttributes(parseStyleJson(localJson, KEY_STYLE_INFO), styleInfo, tagId);
                }
                styleInfo.setAttributes(attrMap);
                // The entry is stored under the requested tagId, so later lookups for that tag
                // hit the cache whatever "tagid" the JSON carries.
                styleCache.put(tagId, styleInfo);
            } catch (Exception e) {
                // Any exception, such as configJson not being valid JSON, is logged and returns
                // null without caching, so the next call tries to load again.
                Logger.exception(TAG, "", e);
                return null;
            }
        }

        return styleInfo;
    }

    /**
     * The normal read path. local=true forces the locally stored config and skips the remote
     * store.
     */
    public StyleInfo getStyles(String tagId, boolean local) {
        return loadStyles(tagId, local, false, null);
    }

    /**
     * Preloads a tag from a config string supplied by the caller. It only takes effect when the
     * tag is not cached yet and not disabled.
     */
    public void cacheStyle(String tagId, String config) {
        loadStyles(tagId, false, true, config);
    }

    /**
     * Picks which config string a load uses and records the fallback reason on the StyleInfo it
     * was given. It is created once per cache miss.
     */
    private class ConfigLoader {
        private String tagId;
        private boolean local;
        private StyleInfo styleInfo;
        private String configJson;

        public ConfigLoader(String tagId, boolean local, StyleInfo styleInfo, String configJson) {
            this.tagId = tagId;
            this.local = local;
            this.styleInfo = styleInfo;
            this.configJson = configJson;
        }

        /**
         * 读取渲染配置
         * @return  true-不能渲染 false-可以渲染
         */
        boolean failsToLoad() {
            // When local is requested, only the local store is consulted. Because the error info
            // is set whenever that read succeeds, any StyleInfo loaded this way carries a fallback
            // message.
            if (local) {
                configJson = ConfigHelper.localConfig.read(tagId, "");
                if (TextUtils.isEmpty(configJson)) {
                    return true;
                }

                styleInfo.setErrorInfo("parse error, use local config");
            } else {
                // A tag disabled in ConfigHelper still renders from the local store, unless
                // TagConfig also reports it disabled; in that case loading fails outright.
                if (ConfigHelper.isTagDisabled(tagId)) {
                    if (TagConfig.isDisabled(tagId)) {
                        return true;
                    }

                    // The passed-in config is discarded here, so a disabled tag always uses the
                    // local store.
                    configJson = ConfigHelper.localConfig.read(tagId, "");
                    if (TextUtils.isEmpty(configJson)) {
                        return true;
                    }

                    styleInfo.setErrorInfo("tagid disable, use local config");
                    local = true;
                } else if (!TextUtils.isEmpty(configJson)) {
                    // the config passed in is used as it is
                } else {
                    // With no config passed in, the remote store is tried first and the local
                    // store second. The error info is set only when the remote read comes back
                    // empty.
                    configJson = ConfigHelper.remoteConfig.read(tagId, "");
                    if (TextUtils.isEmpty(configJson)) {
                        configJson = ConfigHelper.localConfig.read(tagId, "");
                        if (TextUtils.isEmpty(configJson)) {
                            return true;
                        }

                        styleInfo.setErrorInfo("config null, use local config");
                        local = true;
                    }
                }
            }

            return false;
        }
    }

    /**
     * Returns the object under key, or null when the key is missing or the text cannot be parsed.
     * An empty configJson throws inside the try and also yields null.
     */
    private JSONObject parseStyleJson(String configJson, String key) {
        JSONObject json = null;
        try {
            JSONObject obj = new JSONObject(configJson);
            // The value may be a nested JSON object.
            json = obj.optJSONObject(key);
            if (json == null) {
                // The value may also be a string that itself holds JSON, so it is parsed a second
                // time.
                String str = obj.optString(key);
                if (!TextUtils.isEmpty(str)) json = new JSONObject(str);
            }
        } catch (Exception e) {
            Logger.error(TAG, "parseStyleStringToJson exception : " + e.getMessage());
        }

        return json;
    }

    /**
     * Returns null when there is no section or when any entry fails, and an empty map for an empty
     * section. loadStyles treats both as missing.
     */
    private Map<String, Attribute> parseNbAttributes(JSONObject nbStyles) {
        try {
            Map<String, Attribute> attrs = new HashMap<>();
            if (nbStyles == null) {
                return null;
            }

            Iterator<String> keys = nbStyles.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Attribute attribute = new Attribute();
                JSONObject infoObject = nbStyles.optJSONObject(key);
                // A single non-object entry discards the whole map, not just that entry.
                if (infoObject == null) return null;

                parseAttribute(key, attribute, infoObject);
                attrs.put(key, attribute);
            }

            return attrs;
        } catch (Exception e) {
            Logger.error(TAG, "parseNbAttribute excption : " + e.getMessage());
            return null;
        }
    }

    /**
     * Fills one Attribute from one style item. Values that are missing or fail to parse become 0,
     * false or "" through the helper parsers. The exception is the icon's size and radius, which
     * throw to the caller.
     */
    private void parseAttribute(String itemId, Attribute attribute, JSONObject infoObject) {
        String distance = infoObject.optString("distance");
        if (!TextUtils.isEmpty(distance)) {
            // Four comma-separated values in the order top, bottom, left, right; "8,4,12,12" sets
            // marginTop=8 and marginLeft=12 before scaling. A string with fewer than four parts
            // leaves all margins at 0.
            String[] split = distance.split(",");
            if (split.length >= 4) {
                attribute.marginTop = getInt(split[0]);
                attribute.marginBottom = getInt(split[1]);
                attribute.marginLeft = getInt(split[2]);
                attribute.marginRight = getInt(split[3]);
            }
        }

        // The icon size goes through getInt, so it is density-scaled. Other items' sizes go
        // through getSize and are kept as given.
        if ("icon".equals(itemId)) {   //图标的size百分比也是相对于是设备密度来的
            attribute.size = getInt(infoObject.optString("size"));
        } else {
            attribute.size = getSize(infoObject.optString("size"));
        }

        // Widths go through getInt, so values of 1 or less are kept as given and larger values are
        // density-scaled.
        attribute.width = getInt(infoObject.optString("width"));
        attribute.color = infoObject.optString("color");
        attribute.bold = getBoolean(infoObject.optString("bold"));
        attribute.interaction = getBoolean(infoObject.optString("interaction"));
        attribute.ratio = getFloat(infoObject.optString("ratio"));
        attribute.strategy = infoObject.optString("strategy");
        // For the icon, the raw radius times 3 is compared with the raw size, and the resulting
        // ratio is capped at 0.5. With size "40" and a density factor of 1: radius "10" gives
        // 30/40 = 0.75, which is capped to 40*0.5 = 20; radius "5" gives 0.375, so 40*0.375 = 15.
        // A missing or non-numeric size or radius throws here.
        if ("icon".equals(itemId)) {
            float size = Float.parseFloat(infoObject.optString("size"));
            float radius = Float.parseFloat(infoObject.optString("radius")) * 3;
            float v = radius / size;

            // Capping at half the size keeps the rounded corners from exceeding a circle.
            if (v > 0.5) {
                attribute.radius = (float) (attribute.size * 0.5);
            } else {
                attribute.radius = attribute.size * v;
            }
        } else {
            attribute.radius = getRadius(infoObject.optString("radius"));
        }

        // The padding uses the same four-value top, bottom, left, right order as "distance".
        String padding = infoObject.optString("padding");
        if (!TextUtils.isEmpty(padding)) {
            String[] split = padding.split(",");
            if (split.length >= 4) {
                attribute.paddingTop = getInt(split[0]);
                attribute.paddingBottom = getInt(split[1]);
                attribute.paddingLeft = getInt(split[2]);
                attribute.paddingRight = getInt(split[3]);
            }
        }

        attribute.fontColor = infoObject.optString("fontColor");
        String btnSize = infoObject.optString("btnSize");
        if (!TextUtils.isEmpty(btnSize)) {
            // Two values, width then height, both density-scaled by getInt; with fewer than two
            // values both stay 0.
            String[] sizes = btnSize.split(",");
            if (sizes.length >= 2) {
                attribute.btnWidth = getInt(sizes[0]);
                attribute.btnHeight = getInt(sizes[1]);
            }
        }

        attribute.btnColor = infoObject.optString("btnColor");
        attribute.btnTransparent = getTransparent(infoObject.optString("btnTransparent"));
        attribute.transparent = getTransparent(infoObject.optString("transparent"));
        // The value is scaled by getInt and then multiplied by 3; "4" gives 12 at a density factor
        // of 1. Because getInt keeps values up to 1 as they are, "1" becomes 3.
        attribute.borderRadius = getInt(infoObject.optString("borderRadius")) * 3;
        // Unlike the other sizes, the border thickness is converted from dp to pixels through
        // DisplayUtils instead of the density factor.
        attribute.borderThickness = DisplayUtils.dpToPx(getInt(infoObject.optString("borderThickness")), AppContextHolder.getContext());
        attribute.borderColor = infoObject.optString("borderColor");
        attribute.toColor = infoObject.optString("toColor");
        attribute.start = getLong(infoObject.optString("start"));
        attribute.duration = getLong(infoObject.optString("duration"));
        attribute.darkColor = infoObject.optString("darkColor");
        attribute.darkFontColor = infoObject.optString("darkFontColor");
        attribute.darkBtnColor = infoObject.optString("darkBtnColor");
        attribute.darkBorderColor = infoObject.optString("darkBorderColor");
        attribute.darkTransparent = infoObject.optString("darkTransparent");
        attribute.text = infoObject.optString("text");
        attribute.intltags = getBoolean(infoObject.optString("intltags"));
        attribute.wordToColor = infoObject.optString("wordToColor");
        attribute.wordStart = getLong(infoObject.optString("wordStart"));
        attribute.wordDuration = getLong(infoObject.optString("wordDuration"));
        attribute.lineSpace = getInt(infoObject.optString("lineSpace"));
        // fontWeight and location are read with optInt, so they are not density-scaled and default
        // to 0.
        attribute.fontWeight = infoObject.optInt("fontWeight");
        attribute.location = infoObject.optInt("location");
    }

    /**
     * Parses the "styleInfo" section and then applies template-specific margin overrides. A null
     * section makes keys() throw, which the catch turns into null; that null triggers the local
     * fallback in loadStyles.
     */
    private Map<String, Attribute> parseNativeAttributes(JSONObject nativeStyle, StyleInfo info, String tagId) {
        Map<String, Attribute> attributes = new HashMap<>();
        try {
            // A key found in the JSON can hold any item name; only "cta", "adx", "icon" and "img"
            // are treated specially here.
            Iterator<String> keys = nativeStyle.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Attribute attribute = new Attribute();
                JSONObject infoObject = nativeStyle.optJSONObject(key);
                if (infoObject == null) {
                    Logger.error(TAG, "infoObject is null--->" + key);
                    return null;
                }
                parseAttribute(key, attribute, infoObject);
                // For these templates, the call-to-action's left margin is forced to 12, no matter
                // what the config says, and the value is not density-scaled. The cases fall
                // through to this one assignment on purpose.
                if ("cta".equals(key)) {
                    switch (info.getTemplateId()) {
                        case "1.4":
                        case "1.5":
                        case "1.8":
                        case "3.1":
                        case "3.3":
                        case "3.4":
                        case "3.5":
                            attribute.marginLeft = 12;
                    }
                }

                // For templates "3.4" and "4.3", a zero right margin on "adx" is raised to 1,
                // while any configured value is kept.
                if ("adx".equals(key)) {
                    switch (info.getTemplateId()) {
                        case "3.4":
                        case "4.3":
                            if (attribute.marginRight == 0) {
                                attribute.marginRight = 1;
                            }
                            break;
                    }
                }

                attributes.put(key, attribute);
            }

            // The "carousel" entry is added after the loop, so it replaces any item with that name
            // from the config. Its flag comes from the ad config at parse time and can be changed
            // later through setCarousel.
            Attribute attribute = new Attribute();
            attribute.carousel = AdConfigManager.getInstance().isCarouselEnabled(tagId);
            attributes.put("carousel", attribute);

            String tid = info.getTemplateId();
            // Templates "1.2" and "1.6" take the icon's left margin from "img"; templates starting
            // with "5." do the reverse below.
            if ("1.2".equals(tid) || "1.6".equals(tid)) {
                copyImgToIcon(attributes);
            }

            if (tid.startsWith("5.")) {
                copyIconToImg(attributes);
            }

            return attributes;
        } catch (Exception e) {
            Logger.error(TAG, "parserNativeAttribute exception = "+e.getMessage());
            return null;
        }

    }

    /**
     * Copies only nbsid and nbtid from the local config. Empty input is skipped, and invalid JSON
     * is logged and leaves both ids unchanged.
     */
    private void parseBottomPocket(String nativeStyleString, StyleInfo info) {
        if (!TextUtils.isEmpty(nativeStyleString)) {
            try {
                JSONObject configJson = new JSONObject(nativeStyleString);
                info.setNbsid(configJson.optString("nbsid"));
                info.setNbTid(configJson.optString("nbtid"));
            } catch (Exception e) {
                Logger.error(TAG,"bottomPocketData exception : " + e.getMessage());
            }
        }
    }

    /**
     * "0" and "1" are checked before Boolean.parseBoolean, which only accepts "true" in any case.
     * So "yes" or "2" gives false, and so does empty input.
     */
    private boolean getBoolean(String bl) {
        try {
            if (!TextUtils.isEmpty(bl)) {
                if (bl.equals("0")) {
                    return false;
                } else if (bl.equals("1")) {
                    return true;
                } else {
                    // The value is trimmed only here, so " 1" with a space is not matched by the
                    // check above and parses as false.
                    return Boolean.parseBoolean(bl.trim());
                }
            }
        } catch (Exception e) {
            Logger.exception(TAG,"getBoolean exception",e);
        }
        return false;
    }

    /**
     * Parses a plain float with no scaling, returning 0 for empty or invalid text.
     */
    private float getFloat(String fl) {
        try {
            if (!TextUtils.isEmpty(fl)) {
                return Float.valueOf(fl.trim());
            }
        } catch (Exception e) {
            Logger.exception(TAG,"getFloat exception",e);
        }
        return 0;
    }

    /**
     * Values of 1 or less, including 0 and negative numbers, are returned as they are. Larger
     * values are multiplied by the density factor and truncated. With a factor of 1.09, "12" gives
     * 13.08, truncated to 13. Decimal text such as "1.5" fails to parse and gives 0.
     */
    private int getInt(String in) {
        try {
            if (!TextUtils.isEmpty(in)) {
                int t = Integer.valueOf(in.trim());
                if (t <= 1) {
                    return t;
                } else {
                    return (int) (t * density);
                }
            }
        } catch (Exception e) {
            Logger.exception(TAG,"getInt exception",e);
        }
        return 0;
    }

    /**
     * Parses a transparency value as a float with no scaling; empty or invalid text gives 0.
     */
    private float getTransparent(String in) {
        try {
            if (!TextUtils.isEmpty(in)) {
                return Float.valueOf(in.trim());
            }
        } catch (Exception e) {
            Logger.exception(TAG,"getFloatTransparent exception",e);
        }
        return 0;
    }

    /**
     * Multiplies the value by 3 and by the density factor. "4" gives 12 at a factor of 1 and about
     * 13.1 at a factor of 1.09.
     */
    private float getRadius(String in) {
        try {
            if (!TextUtils.isEmpty(in)) {
                return Float.parseFloat(in.trim()) * 3 * density;
            }
        } catch (Exception e) {
            Logger.exception(TAG,"getFloatradius exception",e);
        }
        return 0;
    }

    /**
     * Integer parse with no density scaling, used for text sizes of items other than the icon;
     * empty or invalid text gives 0.
     */
    private int getSize(String in) {
        try {
            if (!TextUtils.isEmpty(in)) {
                return Integer.valueOf(in.trim());
            }
        } catch (Exception e) {
            Logger.exception(TAG,"getTextSize exception",e);
        }
        return 0;
    }

    /**
     * Used for the timing fields such as start and duration; it does no scaling and returns 0 on
     * empty or invalid text.
     */
    private long getLong(String val) {
        try {
            if (!TextUtils.isEmpty(val)) {
                return Long.valueOf(val.trim());
            }
        } catch (Exception e) {
            Logger.exception(TAG,"getLong exception",e);
        }
        return 0;
    }

    /**
     * Aligns the image's left margin with the icon's. It does nothing when either item is absent.
     */
    private void copyIconToImg(Map<String, Attribute> attributes) {
        try {
            Attribute iconAtr = attributes.get("icon");
            Attribute imgAtr = attributes.get("img");
            if (iconAtr != null && imgAtr != null) {
                imgAtr.marginLeft = iconAtr.marginLeft;
            }
        } catch (Exception e) {
            Logger.exception(TAG, "changeIconAttribute error", e);
        }

    }

    /**
     * Aligns the icon's left margin with the image's. It does nothing when either item is absent.
     */
    private void copyImgToIcon(Map<String, Attribute> attributes) {
        try {
            Attribute iconAtr = attributes.get("icon");
            Attribute imgAtr = attributes.get("img");
            if (iconAtr != null && imgAtr != null) {
                iconAtr.marginLeft = imgAtr.marginLeft;
            }
        } catch (Exception e) {
            Logger.exception(TAG, "changeIconAttribute error", e);
        }
    }

    /**
     * Double-checked locking: the unsynchronized check keeps later calls lock-free, and the second
     * check inside the lock stops two threads from both constructing an instance.
     */
    public static StyleConfigResponse getInstance() {
        if (instance == null) {
            synchronized (StyleConfigResponse.class) {
                if (instance == null) {
                    instance = new StyleConfigResponse();
                }
            }
        }
        return instance;
    }

    /**
     * Binder for a layout that uses the standard view ids; only the layout resource changes from
     * one template to the next.
     */
    private NativeViewBinder buildBinder(int layoutId) {
        return new NativeViewBinder.Builder(layoutId)
                .parentId(R.id.ll_adView)
                .titleId(R.id.tv_title)
                .summaryId(R.id.tv_body)
                .mediaId(R.id.mv_media)
                .iconId(R.id.iv_icon)
                .callToActionId(R.id.bt_cta)
                .dislikeId(R.id.tv_adx)
                .adChoicesContainerId(R.id.ad_choices_container)
                .yandexAdId(R.id.tv_ady)
                .extraContainerID(R.id.rl_container)
                .dislikeAdContainerId(R.id.adx_container)
                .ydAdContainer(R.id.yd_container).build();
    }

    /**
     * 风格信息对象
     */
    public class StyleInfo {
        /**
         * Taken from the config's "tagid", which can differ from the tag id used as the cache key.
         */
        private String tagId;
        /**
         * The "tid" value, which selects the regular binder and the template-specific attribute
         * adjustments.
         */
        private String templateId;
        private String styleId;
        /**
         * The "nbtid" value, which selects the binder when getBinder is called with special=true.
         */
        private String nbtid;
        /**
         * Combined with the style id in getStyleKey; the local fallback may replace it.
         */
        private String nbsid;
        /**
         * Parsed from "styleInfo". It may be null when parsing failed both from the config and
         * from the local store.
         */
        private Map<String, Attribute> attributes;
        /**
         * Parsed from "nbstyleInfo"; it can be null or empty when neither source has that section.
         */
        private Map<String, Attribute> nbAttributes;
        /**
         * The fallback message set by ConfigLoader; it stays null when the chosen config was used
         * as it is.
         */
        private String errorInfo;

        public String getErrorInfo() {
            return errorInfo;
        }

        public void setErrorInfo(String errorInfo) {
            this.errorInfo = errorInfo;
        }

        public void setTagId(String tagId) {
            this.tagId = tagId;
        }

        public void setTemplateId(String templateId) {
            this.templateId = templateId;
        }

        public void setStyleId(String styleId) {
            this.styleId = styleId;
        }


        public String getStyleId() {
            return styleId;
        }

        public void setNbsid(String nbsid) {
            this.nbsid = nbsid;
        }

        public String getNbsid() {
            return nbsid;
        }

        public void setAttributes(Map<String, Attribute> attributes) {
            this.attributes = attributes;
        }

        public Map<String, Attribute> getAttributes() {
            return attributes;
        }

        public void setNbTid(String nbTid) {
            this.nbtid = nbTid;
        }

        public String getNbTid() {
            return nbtid;
        }

        public void setNbAttributes(Map<String, Attribute> nbAttributes) {
            this.nbAttributes = nbAttributes;
        }

        public Map<String, Attribute> getNbAttributes() {
            return nbAttributes;
        }

        @Override
        public String toString() {
            return "Styles{" +
                    "tagid='" + tagId + '\'' +
                    ", templateid='" + templateId + '\'' +
                    ", styleId='" + styleId + '\'' +
                    ", attribute=" + attributes +
                    '}';
        }

        public String getTemplateId() {
            return templateId;
        }
    }

    /**
     * 渲染项属性
     */
    public static class Attribute {
        /**
         * Margins are in the order they are read from "distance": top, bottom, left, right. Values
         * above 1 are density-scaled.
         */
        public int marginTop;
        public int marginBottom;
        public int marginLeft;
        public int marginRight;
        /**
         * The icon's size is density-scaled; the size of any other item is kept as parsed.
         */
        public int size;
        /**
         * Density-scaled when read; setImgWidth may later overwrite it with an unscaled width.
         */
        public int width;
        public String color;
        public boolean bold;
        public boolean interaction;
        public float ratio;
        public String strategy;
        /**
         * For the icon, this is derived from the size and capped at half of it; for other items it
         * is the raw value times 3 times the density factor.
         */
        public float radius;
        public int paddingTop;
        public int paddingBottom;
        public int paddingLeft;
        public int paddingRight;
        public String fontColor;
        public int btnWidth;
        public int btnHeight;
        public String btnColor;
        public float btnTransparent;
        /**
         * Already multiplied by 3 after density scaling.
         */
        public int borderRadius;
        /**
         * In pixels, converted from dp.
         */
        public int borderThickness;
        public String borderColor;
        public String toColor;
        public long start;
        public long duration;
        public String darkColor;
        public String darkFontColor;
        public String darkBtnColor;
        public String darkBorderColor;
        public String darkTransparent;
        public float transparent;
        public String text;
        public boolean intltags;
        public String wordToColor;
        public long wordStart;
        public long wordDuration;
        public int lineSpace;
        public int fontWeight;
        public int location;
        /**
         * Only used on the synthetic "carousel" entry; it is never read from the JSON.
         */
        public boolean carousel;

        /**
         * Used for logging.
         */
        @Override
        public String toString() {
            return "Attribute{" +
                    "marginTop=" + marginTop +
                    ", marginBottom=" + marginBottom +
                    ", marginLeft=" + marginLeft +
                    ", marginRight=" + marginRight +
                    ", size=" + size +
                    ", width=" + width +
                    ", color='" + color + '\'' +
                    ", bold=" + bold +
                    ", interaction=" + interaction +
                    ", ratio=" + ratio +
                    ", strategy='" + strategy + '\'' +
                    ", radius=" + radius +
                    ", paddingTop=" + paddingTop +
                    ", paddingBottom=" + paddingBottom +
                    ", paddingLeft=" + paddingLeft +
                    ", paddingRight=" + paddingRight +
                    ", fontColor='" + fontColor + '\'' +
                    ", btnWidth=" + btnWidth +
                    ", btnHeight=" + btnHeight +
                    ", btnColor='" + btnColor + '\'' +
                    ", btnTransparent='" + btnTransparent + '\'' +
                    ", borderRadius=" + borderRadius +
                    ", borderThickness=" + borderThickness +
                    ", borderColor='" + borderColor + '\'' +
                    ", toColor='" + toColor + '\'' +
                    ", start=" + start +
                    ", duration=" + duration +
                    ", darkColor='" + darkColor + '\'' +
                    ", darkFontColor='" + darkFontColor + '\'' +
                    ", darkBtnColor='" + darkBtnColor + '\'' +
                    ", darkBorderColor='" + darkBorderColor + '\'' +
                    ", darkTransparent='" + darkTransparent + '\'' +
                    '}';
        }
    }
}
