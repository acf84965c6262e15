/*
 * Base for privacy reports that POST a signed JSON body to a URL chosen by the subclass and map
 * the raw response to a Boolean. request combines the query parameters from buildParams with the
 * body from buildJsonBody. It runs the call on the io scheduler and delivers results on the
 * Android main thread. Subclasses supply getUrl, may extend buildJsonBody, and decide what to do
 * with the Boolean.
 */
package app.privacy;

import android.text.TextUtils;

import com.fenririx.play.helper.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.miui.AppContextHolder;

import app.id.MainThreadRunner;

import app.net.ApiRepository;

import app.network2.SignedRequest;

import app.util3.LocaleUtil;

abstract class PrivacyReport implements Runnable {

    protected MainThreadRunner idProvider;
    protected final String idType;
    protected final long timestamp;

    PrivacyReport(long timestamp, String idType, MainThreadRunner idProvider) {
        this.timestamp = timestamp;
        this.idType = idType;
        this.idProvider = idProvider;
    }

    private Map buildParams() {
        HashMap hashMap = new HashMap();
        // This is the time of sending, separate from the timestamp field placed in the JSON body.
        hashMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
        hashMap.put("r", LocaleUtil.regionCode);
        hashMap.put("l", LocaleUtil.language);
        hashMap.put("pkg", AppContextHolder.getContext().getPackageName());
        hashMap.put("version_name", "3.8.6");
        return hashMap;
    }

    private static Boolean isSuccessResponse(String response) {
        // Only the exact text "success" maps to true; null or any other response yields false.
        return Boolean.valueOf(TextUtils.equals(response, "success"));
    }

    protected JSONObject buildJsonBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pkg", AppContextHolder.getContext().getPackageName());
            jsonObject.put("timestamp", this.timestamp);
            jsonObject.put("idType", this.idType);
            jsonObject.put("idContent", this.idProvider.get());
            jsonObject.put("miuiVersion", DeviceInfo.getIncrementalVersion());
            jsonObject.put("apkVersion", "3.8.6");
            jsonObject.put("language", LocaleUtil.language);
            jsonObject.put("region", LocaleUtil.regionCode);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            return jsonObject;
        }
    }

    abstract String getUrl();

    protected io.reactivex.Observable request() {
        return ApiRepository.postRaw(new SignedRequest.SignedRequestBuilder(getUrl()).addParams(buildParams()).setBody(buildJsonBody().toString(), false, true).build()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).map(response -> isSuccessResponse((String) response));
    }
}
