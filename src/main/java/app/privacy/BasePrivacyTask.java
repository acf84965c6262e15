/*
 * Shares the request logic of the privacy report tasks: subclasses supply the endpoint and may
 * extend the JSON body. This class builds the query parameters, the JSON payload describing one
 * identifier, and an Observable that posts it. The request signs with the extra parameters and
 * sends an unencrypted body. It runs on an IO scheduler and delivers its Boolean result on the
 * main thread.
 */
package app.privacy;

import android.text.TextUtils;

import app.request.RequestClient;

import identifier.IdProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.miui.AppContextHolder;
import app.network.ApiRequest;
import app.util3.LocaleUtil;

import com.fenririx.play.helper.DeviceInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

abstract class BasePrivacyTask implements Runnable {
    protected IdProvider idProvider;
    protected final String idType;
    /**
     * Time passed in by the caller and sent in the JSON body; the query timestamp in buildParams
     * is taken fresh when the request is built instead.
     */
    protected final long timestamp;

    BasePrivacyTask(long timestamp, String idType, IdProvider idProvider) {
        this.timestamp = timestamp;
        this.idType = idType;
        this.idProvider = idProvider;
    }

    private Map buildParams() {
        HashMap hashMap = new HashMap();
        hashMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
        hashMap.put("r", LocaleUtil.regionCode);
        hashMap.put("l", LocaleUtil.language);
        hashMap.put("pkg", AppContextHolder.getContext().getPackageName());
        hashMap.put("version_name", "3.9.6");
        return hashMap;
    }

    protected JSONObject buildJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("pkg", AppContextHolder.getContext().getPackageName());
            jSONObject.put("timestamp", this.timestamp);
            jSONObject.put("idType", this.idType);
            // The identifier value is read when the JSON is built, so it reflects the provider's
            // id at request time.
            jSONObject.put("idContent", this.idProvider.get());
            jSONObject.put("miuiVersion", DeviceInfo.getIncrementalVersion());
            jSONObject.put("apkVersion", "3.9.6");
            jSONObject.put("language", LocaleUtil.language);
            jSONObject.put("region", LocaleUtil.regionCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject;
    }

    // Posts the JSON body unencrypted and emits true when the server answers "success".
    protected Observable buildRequest() {
        // Passing false and true sends the body as plain bytes and skips the isValidUrl check that
        // setBody applies.
        return RequestClient.execute(new ApiRequest.ApiRequestBuilder(getUrl()).addExtraParams(buildParams()).setBodyWithOptions(buildJson().toString(), false, true).build()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(response -> TextUtils.equals((String) response, "success"));
    }

    abstract String getUrl();
}
