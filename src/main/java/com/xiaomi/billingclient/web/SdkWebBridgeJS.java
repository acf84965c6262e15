/*
 * Exposes native operations to the JavaScript of the hosted payment pages; calls from the page run
 * on the WebView's background bridge thread, not the main thread. The methods keep shared state in
 * the AppInfo singleton and in key-value storage through StorageUtil, and report device details as
 * JSON. They also drive the hosting activity by casting the WebView's context to the activity type
 * each method expects. Load and result signals go back through the owning BaseWebView or the
 * activity. Closing is posted to the view so that the activity finishes on the main thread.
 */
package com.xiaomi.billingclient.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.xiaomi.billingclient.ui.ClientExtraWebActivity;
import com.xiaomi.billingclient.ui.ClientPaymentWebActivity;

import java.util.Date;
import java.util.UUID;

import config.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import billing.AppInfo;

import s1.DeviceUtil;
import com.fenririx.Logger;
import s1.StorageUtil;

public class SdkWebBridgeJS {

    private static final String tagName = "SdkWebBridgeJS";
    /**
     * The view this bridge is registered on. Its context must be the activity type that each
     * method casts to, or that cast throws ClassCastException.
     */
    private final WebView webView;

    public SdkWebBridgeJS(@NonNull WebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void setJsInfo(String info) {
        Logger.debug(tagName, "setJsInfo");
        AppInfo.getInstance().setJsInfo(info);
    }

    @JavascriptInterface
    public String getJsInfo() {
        Logger.debug(tagName, "getJsInfo");
        return AppInfo.getInstance().getJsInfo();
    }

    @JavascriptInterface
    public String getSourceType() {
        Logger.debug(tagName, "getSourceType");
        return "1";
    }

    @JavascriptInterface
    public void postMessage(String msg) {
        Logger.info(tagName, "postMessage = " + msg);
        try {
            Uri uri = Uri.parse(msg);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if ((schemeIap.equals(scheme) || schemeKachishop.equals(scheme))
                    && (hostFinishPage.equals(host) || hostCloseWebView.equals(host))) {
                closeWebView();
            }
        } catch (Exception ignore) {
        }
    }

    @JavascriptInterface
    public String getJsSpInfo(String key) {
        Logger.debug(tagName, "getJsSpInfo.key = " + key);
        // Returns an empty string in place of the stored value when no view is attached.
        if (webView == null) return "";
        return StorageUtil.getString(webView.getContext(), key);
    }

    @JavascriptInterface
    public void setJsSpInfo(String key, String value) {
        Logger.debug(tagName, "setJsSpInfo.key = " + key);
        if (webView == null) return;
        StorageUtil.putString(webView.getContext(), key, value);
    }

    @JavascriptInterface
    public void valueCallBack(String json) {
        // The raw JSON is added to the log only when the debug flag is set.
        Logger.debug(tagName, "valueCallBack" + (AppConfig.debug ? "\tjson = " + json : ""));
        ((BaseWebView) webView).dispatchValueCallBack(json);
    }

    /**
     * Builds a JSON object of device details. The device field is a random UUID made on the first
     * call and saved under the key uuid, so later calls report the same value while storage keeps
     * it. On a JSONException the fields already put are kept and the object's text is still
     * returned.
     */
    @JavascriptInterface
    public String deviceInfo() {
        Logger.debug(tagName, "deviceInfo");
        JSONObject object = new JSONObject();
        try {
            object.put("model", DeviceUtil.getModel());
            object.put("device_name", Build.DEVICE);
            String uuid = StorageUtil.getString(webView.getContext(), "uuid");
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                StorageUtil.putString(webView.getContext(), "uuid", uuid);
            }
            object.put("device", uuid);
            object.put("netType", DeviceUtil.getNetType(webView.getContext()));
            object.put("language", DeviceUtil.getLanguage());
            object.put("region", DeviceUtil.getRegion());
            object.put("packageName", AppInfo.getInstance().getPackageName());
            // Both version fields are constants reported to the page unchanged.
            object.put("sdkVersionCode", 107);
            object.put("sdkVersionName", "1.0.7");
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Passes the page's payment outcome to the payment activity, unless that activity is finishing
     * or destroyed.
     */
    @JavascriptInterface
    public void payResult(String localResult, String localMsg) {
        Logger.debug(tagName, "payResult");
        ClientPaymentWebActivity activity = (ClientPaymentWebActivity) webView.getContext();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        activity.finishPayment(localResult, localMsg);
    }

    @JavascriptInterface
    public void doPayment(String orderId) {
        Logger.debug(tagName, "doPayment");
        recordUnknownOrder(webView.getContext(), orderId);
    }

    @JavascriptInterface
    public void closeWebView() {
        Logger.debug(tagName, "closeWebView");
        // Posted to the view so the activity check and finish run on the main thread. The caller
        // receives result code 300 with the extra type set to "2".
        webView.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = (Activity) webView.getContext();
                if (activity == null || activity.isFinishing() || activity.isDestroyed())
                    return;
                activity.setResult(300, new Intent().putExtra("type", "2"));
                activity.finish();
            }
        });
    }

    @JavascriptInterface
    public void openWebView(String url, String packageName) {
        Logger.debug(tagName, "openWebView");
        // The payment activity opens the extra web screen with the package name and URL passed in
        // reverse order from this method's parameters.
        ClientPaymentWebActivity activity = (ClientPaymentWebActivity) webView.getContext();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        activity.startExtraWebActivity(packageName, url);
    }

    @JavascriptInterface
    public void goBack() {
        Logger.debug(tagName, "goBack");
        // Navigates back only when the view has history to return to.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    @JavascriptInterface
    public void setCancelable(boolean isCancelable) {
        Logger.debug(tagName, "setCancelable");
        ClientPaymentWebActivity activity = (ClientPaymentWebActivity) webView.getContext();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        activity.setCancelable(isCancelable);
    }

    @JavascriptInterface
    public void pageLoadFinish() {
        Logger.debug(tagName, "pageLoadFinish");
        ((BaseWebView) webView).notifyPageLoadFinished();
    }

    @JavascriptInterface
    public void saveBindInfo(String info) {
        Logger.debug(tagName, "saveBindInfo");
        // Only this method expects a ClientExtraWebActivity host; the other activity methods
        // expect ClientPaymentWebActivity.
        ClientExtraWebActivity activity = (ClientExtraWebActivity) webView.getContext();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        activity.returnBindInfo(info);
    }

    @JavascriptInterface
    public void userCancel() {
        Logger.debug(tagName, "userCancel");
        ClientPaymentWebActivity activity = (ClientPaymentWebActivity) webView.getContext();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        activity.onUserCancel();
    }

    /**
     * Appends an object with orderTime, orderId and pkg to the JSON array stored under
     * unknown_orders. The duplicate check is a substring match on the stored text, so an id found
     * anywhere in it is skipped. For example, with "A123" stored, "123" is not added.
     */
    private void recordUnknownOrder(Context context, String orderId) {
        String cacheJsonArrayString = StorageUtil.getString(context, "unknown_orders");
        if (cacheJsonArrayString.contains(orderId)) {
            Logger.debug(tagName, "has contains");
            return;
        }
        JSONObject orderJSONObject = new JSONObject();
        try {
            orderJSONObject.put("orderTime", new Date().getTime());
            orderJSONObject.put("orderId", orderId);
            orderJSONObject.put("pkg", AppInfo.getInstance().getPackageName());
            // An empty stored value starts a fresh array instead of failing to parse.
            JSONArray orderJSONArray = new JSONArray(
                    TextUtils.isEmpty(cacheJsonArrayString) ? "[]" : cacheJsonArrayString);
            orderJSONArray.put(orderJSONObject);
            StorageUtil.putString(context, "unknown_orders", orderJSONArray.toString());
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

    }

    /**
     * URI schemes and hosts that postMessage recognizes as a request to close the view.
     */
    private static final String schemeIap = "IAP", schemeKachishop = "kachishop", hostFinishPage = "finishPage", hostCloseWebView = "closeWebView";
}
