/*
 * Fetches mediation configuration for a set of config types from a remote server, caches each
 * returned entry and reports progress to a listener. doRequest uses the cached intervals and last
 * fetch time to either answer from cache or post a form request on an executor thread. The async
 * callback decodes the body, and parseResponse stores each entry and its interval. notifyListener
 * is the single status channel: -1 carries no config, -100 and -200 carry the locally stored
 * config, and -100 also drives retryRequest, which resends the stored call after a configured
 * delay until maxRetryCount is reached.
 */
package com.xiaomi.miglobaladsdk.config.mediationconfig;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import adid.AdvertisingIdHelper;
import com.xiaomi.miglobaladsdk.internal.net.GuUtils;
import com.xiaomi.utils.network.HttpClientFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.fenririx.Logger;

import app.miui.HashUtils;
import app.miui.MiuiUtils;
import app.miui.StringUtils;

import sysinfo.AppHelper;

import fileio.StreamUtils;

import app.ads.AdCommons;
import app.ads.SafeRunnable;
import com.fenririx.play.helper.ThreadHelper;

/**
 * Per-request state lives in plain fields that the executor task and the HTTP callbacks both read
 * and write.
 */
class MediationConfigServer {

    private static final long MILLIS_PER_MINUTE = 60 * 1000L;

    private static final int MAX_INTERVAL_MINUTES = 1440;

    private static final String TAG = "MediationConfigServer";

    /**
     * Attempt limit read from ConstantManager; retryRequest does nothing once retryCount reaches
     * it.
     */
    private int maxRetryCount;

    private Context context;

    private int sdkVersion;

    private String[] configTypes;

    private OnGetConfigListener listener;

    private String channel;

    private OkHttpClient httpClient;

    /**
     * Kept so retryRequest can enqueue a new call with the same Request, so the form body is not
     * rebuilt on retry.
     */
    private Call call;

    /**
     * Written by onResponse and read by reportTrack; keeps its previous value (initially 0) when a
     * call fails without a response.
     */
    private int httpCode;

    /**
     * Set only in doRequest's task, not on retries, so reportTrack's elapsed time spans earlier
     * attempts and retry sleeps.
     */
    private long requestStartTime;

    private MediationConfigCache cache;

    private boolean isStyleServer;

    private String utParam;

    /**
     * Starts from the cache's stored value and is also written into every error JSON as
     * retry_times.
     */
    private int retryCount = 0;

    /**
     * Shared by the first call and every retry; any outcome ending in status -100 goes through
     * notifyListener into retryRequest, so the retry loop runs on the callback thread.
     */
    private Callback responseCallback = new Callback() {

        @Override
        public void onFailure(Call call, IOException e) {
            Logger.warn(TAG, "DspConfig: network exception :" + e.getMessage());
            // Code 20011 marks a network failure, and the -100 status makes notifyListener attempt
            // a retry.
            notifyListener(-100, buildErrorJson(20011, e.getMessage()));
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if (response != null) {
                httpCode = response.code();
                InputStream inputStream = response.body().byteStream();
                // Compression is signalled by this custom header, matching the AD-Accept-Encoding
                // header sendRequest sends; any value containing "gzip" after lower-casing
                // switches to a GZIP-wrapped stream.
                String encoding = response.header("AD-Content-Encoding");
                if (!TextUtils.isEmpty(encoding)) {
                    encoding = encoding.toLowerCase(Locale.getDefault());
                    if (!TextUtils.isEmpty(encoding) && encoding.indexOf("gzip") >= 0) {
                        inputStream = new GZIPInputStream(response.body().byteStream());
                    }
                }
                String body = "";
                byte[] stringBytes;
                stringBytes = StreamUtils.readAllBytes(inputStream);
                if (stringBytes != null) {
                    // Uses the platform default charset; a null byte array leaves the body empty,
                    // which parseResponse treats as an error.
                    body = new String(stringBytes);
                }
                if (httpCode == HttpURLConnection.HTTP_OK) {
                    // All requested types are reset before parsing, so a type missing from the
                    // response's data array is not restored by parseResponse.
                    for (int i = 0; i < configTypes.length; i++) {
                        cache.reset(configTypes[i]);
                    }
                    parseResponse(body);
                } else {
                    // A non-200 status is tracked with error code -1, and the body becomes the
                    // message under code 20010.
                    reportTrack(-1);
                    Logger.warn(TAG, "DspConfig: config request is failed, httpCode : "
                            + httpCode + " , responseMessage : " + body);
                    notifyListener(-100, buildErrorJson(20010, body));
                }
            } else {
                reportTrack(-1);
                Logger.warn(TAG, "DspConfig: config request is failed , responseMessage : "
                        + "response is null");
                notifyListener(-100, buildErrorJson(20010, "response is null"));
            }
        }
    };

    /**
     * isStyleServer stays false until setIsStyleServer is called.
     */
    public MediationConfigServer(Context context, int sdkVersion, String[] configTypes, String channel,
                                 OnGetConfigListener listener) {
        this.context = context;
        this.sdkVersion = sdkVersion;
        this.configTypes = configTypes;
        this.channel = channel;
        this.listener = listener;
        cache = MediationConfigCache.getInstance(context);
        ConstantManager constantManager = ConstantManager.getInstace();
        maxRetryCount = constantManager.getMaxRetryCount();
        retryCount = cache.getInitRetryTimes();
    }

    /**
     * Blocks the thread that delivered the failed callback for the delay. Example with
     * maxRetryCount 3 and retryCount starting at 0: delays use list entries 0, 1 and 2, retryCount
     * goes to 1, 2, 3, and a fourth failure ends with that -100 as the final status.
     */
    private void retryRequest() {
        if (retryCount < maxRetryCount) {
            // A stored -1 is raised to 0 so getRetryDelayMs reads the list's first entry.
            if (retryCount == -1) {
                retryCount += 1;
            }
            try {
                Thread.sleep(getRetryDelayMs(retryCount));
            } catch (Exception e) {
                Logger.warn(TAG, "DspConfig: thread exception :" + e.getMessage());
            }
            retryCount += 1;
            Logger.warn(TAG, "DspConfig: retry request " + " retryNum :" + retryCount);
            // DSP requests announce each new attempt with status -1, as sendRequest does for the
            // first one.
            if (!isStyleServer) {
                notifyListener(-1, buildErrorJson(0, null));
            }
            httpClient.newCall(call.request()).enqueue(responseCallback);
        }
    }

    /**
     * Every type's request count is saved even when the cache ends up being used.
     */
    public void doRequest() {
        int minConfigIntervalTime = Integer.MAX_VALUE;
        boolean isUseCache = true;
        for (int i = 0; i < configTypes.length; i++) {
            cache.saveCountRequest(configTypes[i]);
            int tempInterval = cache.getConfigInterval(configTypes[i]);
            // Zero intervals are ignored. Example: intervals 30, 0 and 120 give 30 minutes, then
            // 1,800,000 ms; if all are zero the value stays Integer.MAX_VALUE until the cap brings
            // it to 1440.
            if (minConfigIntervalTime > tempInterval && tempInterval != 0) {
                minConfigIntervalTime = tempInterval;
            }
            // Uses the same package-name-plus-type key that parseResponse writes.
            if (!cache.containsKey(context.getPackageName() + configTypes[i])) {
                isUseCache = false;
            }
        }
        // interval is given in minutes and capped at one day
        if (minConfigIntervalTime > MAX_INTERVAL_MINUTES) {
            minConfigIntervalTime = MAX_INTERVAL_MINUTES;
        }
        // MILLIS_PER_MINUTE is 60000. The result is cast back to int,
        // which fits because of the cap: 1440 * 60000 = 86,400,000 ms.
        minConfigIntervalTime *= MILLIS_PER_MINUTE;
        long lastValidClockTime = cache.getLastClockTime();
        // Style requests always fetch; otherwise a fetch happens on first run (stored time 0),
        // after the interval lapses, or when any type is uncached, and in all other cases the
        // listener gets -200 without a request.
        if (isStyleServer || lastValidClockTime == 0 || isTimeExpired(lastValidClockTime, minConfigIntervalTime) || !isUseCache) {
            ThreadHelper.EXECUTOR.execute(new SafeRunnable(TAG, "doRequest()") {
                @Override
                protected void execute() {
                    requestStartTime = System.currentTimeMillis();
                    sendRequest();
                }
            });
        } else {
            notifyListener(-200, "get config from cache");
        }
    }

    /**
     * Resets the stored fetch time that doRequest reads through getLastClockTime when deciding
     * whether to fetch.
     */
    public void resetTime() {
        cache.resetLastClockTime();
    }

    /**
     * Example: {"a","b"} gives "a,b"; null or an empty array gives an empty string.
     */
    private String joinConfigTypes() {
        StringBuilder sb = new StringBuilder();
        if (configTypes != null) {
            for (int i = 0; i < configTypes.length; i++) {
                sb.append(configTypes[i]);
                if (i != configTypes.length - 1)
                    sb.append(",");
            }
        } else {
            return "";
        }
        return sb.toString();
    }

    /**
     * The staging flag from ConstantManager selects the staging host; otherwise a fixed production
     * endpoint is used.
     */
    private String getStyleConfigUrl() {
        ConstantManager constantManager = ConstantManager.getInstace();
        if (constantManager.issUseStaging()) {
            return ConfigConstant.SDK_STYLE_CONFIG_HOST_STAGING;
        }
        return "https://adconfig.example/config/v2/getstyleconfig";
    }

    /**
     * Entry format is package,httpCode,errorCode,elapsedMs followed by a comma; the stored track
     * info is later sent as tk by fillRequestParams.
     */
    private void reportTrack(int errorCode) {
        String packageName = context.getPackageName();
        int httpCode = this.httpCode;
        long consumingTime = System.currentTimeMillis() - requestStartTime;
        String trackInfo = packageName + "," + httpCode + "," + errorCode + "," + consumingTime + ",";
        cache.saveTrackInfo(trackInfo);
    }

    private void sendRequest() {
        // A new client is made per request; retries reuse this one.
        httpClient = HttpClientFactory.create();
        Request.Builder requestBuilder = new Request.Builder();

        if (isStyleServer) {
            requestBuilder.url(getStyleConfigUrl());
        } else {
            // DSP fetches tell the listener a request has started, with status -1 and a null
            // config.
            notifyListener(-1, buildErrorJson(0, null));
            requestBuilder.url(getDspConfigUrl());
        }
        requestBuilder.addHeader("X-MI-XFLAG", String.valueOf(1));
        requestBuilder.addHeader("AD-Accept-Encoding", "gzip");

        FormBody.Builder headerBuilder = new FormBody.Builder();
        fillRequestParams(headerBuilder);
        requestBuilder.post(headerBuilder.build());

        Request request = requestBuilder.build();
        call = httpClient.newCall(request);
        call.enqueue(responseCallback);
    }

    /**
     * Only -100 leads to retryRequest, so -200 ends the sequence; with no listener nothing is
     * reported and no retry is attempted either.
     */
    private void notifyListener(int status, String msg) {
        if (listener != null) {
            if (status == -1) {
                listener.onGetConfig(null, status, msg);
            } else {
                listener.onGetConfig(ConfigUtils.getLocalConfig(context, configTypes), status, msg);
                if (status == -100) {
                    retryRequest();
                }
            }
        }
    }

    private void parseResponse(String response) {
        Logger.debug(TAG, "DspConfig: response : " + response);
        try {
            if (TextUtils.isEmpty(response)) {
                Logger.info(TAG, "DspConfig: response is empty!");
                reportTrack(-1);
                notifyListener(-100,
                        buildErrorJson(20012, "response is empty"));
                return;
            } else {
                // The fetch time is saved before the JSON is checked, so a non-zero code or
                // malformed JSON still counts as a fetch for doRequest's interval check.
                cache.saveLastClockTime();
            }
            JSONObject jsonObject = new JSONObject(response);
            // A missing code field throws JSONException and ends in the 20013 branch.
            int errorCode = jsonObject.getInt("code");
            reportTrack(errorCode);
            // Non-zero codes are tracked with the server's code, and the server message goes into
            // the -100 error JSON.
            if (errorCode != 0) {
                String retMessage = jsonObject.getString("message");
                Logger.error(TAG, "DspConfig: code : " + errorCode + " message : " + retMessage);
                notifyListener(-100,
                        buildErrorJson(errorCode, retMessage));
                return;
            }
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray != null && !TextUtils.isEmpty(jsonArray.toString())) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject cfgObject = jsonArray.getJSONObject(i);
                    String cfgType = cfgObject.getString("ct");
                    // Each entry is stored as its full JSON text under package name plus its ct
                    // value, and its interval, read by doRequest as minutes, under the type.
                    String cfgKey = context.getPackageName() + cfgType;
                    cache.save(cfgKey, cfgObject.toString());
                    int interval = cfgObject.getInt("interval");
                    cache.saveConfigInterval(cfgType, interval);
                }
            }
            notifyListener(-200, buildErrorJson(0, null));
        } catch (JSONException e) {
            Logger.logException(TAG, "DspConfig: parseResponse exception : ", e);
            notifyListener(-100, buildErrorJson(20013, "parseResponse exception"));
        }
    }

    /**
     * Every value goes through nullToEmpty so no parameter is added as null; the builder is filled
     * in place and also returned.
     */
    private FormBody.Builder fillRequestParams(FormBody.Builder builder) {
        builder.add("d", StringUtils.nullToEmpty(Build.DEVICE));
        builder.add("m", StringUtils.nullToEmpty(Build.MODEL));
        String advertisingId = AdvertisingIdHelper.getInstance().getAdvertisingId();
        // hid is the advertising id's slot from computeSlot, or empty when the id is null.
        builder.add("hid", advertisingId == null ? "" : StringUtils.nullToEmpty("" + computeSlot(advertisingId)));
        builder.add("gaid", StringUtils.nullToEmpty(AdvertisingIdHelper.getInstance().getAdvertisingId()));
        // gu is added only when the advertising id is reported invalid.
        if (!AdvertisingIdHelper.getInstance().isAdvertisingIdValid()) {
            builder.add("gu", StringUtils.nullToEmpty(GuUtils.getOrCreateGu()));
        }
        builder.add("asv", StringUtils.nullToEmpty(String.valueOf(sdkVersion)));
        builder.add("pn", StringUtils.nullToEmpty(context.getPackageName()));
        builder.add("apv", StringUtils.nullToEmpty(String.valueOf(AdCommons.getAppVersionCode(context))));
        builder.add("ch", StringUtils.nullToEmpty(channel));
        // Style requests send the requested types as a comma list; DSP requests send cfs built
        // from local config instead.
        if (isStyleServer) {
            builder.add("cfts", StringUtils.nullToEmpty(joinConfigTypes()));
        } else {
            builder.add("cfs", StringUtils.nullToEmpty(ConfigUtils.getLocalConfigCFS(context, configTypes)));
        }
        builder.add("tk", StringUtils.nullToEmpty(cache.getTrackInfo(context.getPackageName())));
        builder.add("l", StringUtils.nullToEmpty(AdCommons.getLanguageCode(context)));
        builder.add("o", StringUtils.nullToEmpty(AdCommons.getCachedUserAgent(context)));
        builder.add("av", StringUtils.nullToEmpty(AppHelper.getAppVersionName(context)));
        builder.add("c", StringUtils.nullToEmpty(AppHelper.getCarrier()));
        builder.add("mv", StringUtils.nullToEmpty(AppHelper.getMiVersionName()));
        builder.add("r", StringUtils.nullToEmpty(AdCommons.getRegion()));
        builder.add("mvt", StringUtils.nullToEmpty(MiuiUtils.getDeviceType()));
        builder.add("inter", StringUtils.nullToEmpty(MiuiUtils.isSpecialBuild() ? "1" : "0"));
        builder.add("mod_device", StringUtils.nullToEmpty(AppHelper.getModDevice()));
        builder.add("pre", StringUtils.nullToEmpty(MiuiUtils.isPreinstalledApp(context.getPackageName()) ? "1" : "0"));
        builder.add("cr", StringUtils.nullToEmpty(AppHelper.getCountryRegion()));
        builder.add("cota", StringUtils.nullToEmpty(AppHelper.getCotaVersion()));

        // ut is sent only for style requests, using the value given to setIsStyleServer.
        if (isStyleServer) {
            builder.add("ut", StringUtils.nullToEmpty(utParam));
        }
        return builder;
    }

    /**
     * Same staging switch as getStyleConfigUrl, for the DSP endpoint.
     */
    private String getDspConfigUrl() {
        ConstantManager constantManager = ConstantManager.getInstace();
        if (constantManager.issUseStaging()) {
            return ConfigConstant.SDK_CONFIG_HOST_STAGING;
        }
        return "https://adconfig.example/config/v2/getdspconfig";
    }

    /**
     * List entries are seconds. Example with 5, 10, 30: retryCount 1 gives 10,000 ms; retryCount 4
     * is past the end and uses the last entry, 30,000 ms.
     */
    private static long getRetryDelayMs(int retryCount) {
        List<Integer> retryTimeList = ConstantManager.getInstace().getRetryIntervalTimes();
        int retryTime;
        if (retryCount < retryTimeList.size()) {
            retryTime = retryTimeList.get(retryCount);
        } else {
            retryTime = retryTimeList.get(retryTimeList.size() - 1);
        }
        return retryTime * 1000;
    }

    /**
     * retry_times is written as a string and error_msg is left out when the message is null or
     * empty; on JSONException whatever was put so far is returned.
     */
    private String buildErrorJson(int errorCode, String errorMessage) {
        JSONObject otherJson = new JSONObject();
        try {
            otherJson.put("retry_times", retryCount + "");
            otherJson.put("error_code", errorCode);
            if (!TextUtils.isEmpty(errorMessage)) {
                otherJson.put("error_msg", errorMessage);
            }
        } catch (JSONException e) {
            Logger.logException(TAG, "error", e);
        }
        return otherJson.toString();
    }

    /**
     * Uses the absolute difference, so a clock set back by more than the interval also counts as
     * expired. Example: last 1,000,000, now 2,900,000, interval 1,800,000 gives 1,900,000, which
     * is expired.
     */
    private boolean isTimeExpired(long lastClockTime, long configInterval) {
        long now = System.currentTimeMillis();
        return Math.abs(now - lastClockTime) > configInterval;
    }

    /**
     * Java's % keeps the sign of the hash, so the slot lies between -9999 and 9999.
     */
    private int computeSlot(String deviceId) {
        final int seed = 131;
        return HashUtils.murmur3Hash(deviceId.getBytes(), deviceId.length(), seed) % 10000;
    }

    /**
     * Must be called before doRequest to take effect: the flag selects the URL, the cfts/cfs and
     * ut parameters, the cache bypass in doRequest and the -1 notices.
     */
    public void setIsStyleServer(boolean isStyleServer, String utParam) {
        this.utParam = utParam;
        this.isStyleServer = isStyleServer;
    }

}
