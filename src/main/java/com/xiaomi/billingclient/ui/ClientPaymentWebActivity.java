/*
 * Hosts the payment web page and reports its outcome to a static PurchasesUpdatedListener.
 * onCreate loads AppConfig.paymentUrl and, after the page finishes loading, passes the "payInfo"
 * extra to it through window.paymentInfo. startExtraWebActivity opens ClientExtraWebActivity with
 * request code 100, and onActivityResult passes what that activity returns to sendBindInfo or
 * backPaymentPage. finishPayment maps result type "1", "2" or "3" to response code 9, 0 or 1,
 * notifies the listener and finishes. The normalExit flag lets onDestroy report code 9 when the
 * activity ends any other way.
 */
package com.xiaomi.billingclient.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.xiaomi.glgm.R;
import com.xiaomi.billingclient.api.BillingResult;
import com.xiaomi.billingclient.api.Purchase;
import com.xiaomi.billingclient.api.PurchasesUpdatedListener;
import com.xiaomi.billingclient.web.SdkWebView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;

import billing.JsonDispatcher;

import p1.LoadListener;

import config.AppConfig;

import util.Logger;

public class ClientPaymentWebActivity extends Activity {
    private static final int REQUEST_CODE = 100;
    private SdkWebView webView;
    private boolean normalExit;
    private final String TAG = ClientPaymentWebActivity.class.getSimpleName();
    /**
     * Static, so it outlives any single activity instance and is shared by all of them; the most
     * recent setter call decides who receives results.
     */
    private static PurchasesUpdatedListener purchasesUpdatedListener;
    /**
     * When false, onUserCancel ignores the back key, so the flow can end only through
     * finishPayment.
     */
    private boolean cancelable = true;

    private void loadPayInfo() {
        final String stringExtra = getIntent().getStringExtra("payInfo");
        if (!TextUtils.isEmpty(stringExtra)) {
            // The load listener is installed only when payInfo is non-empty; otherwise the page
            // loads without receiving data.
            this.webView.setWebViewLoadListener(new LoadListener() {
                @Override
                public void onPageLoadFinished() {
                    // Posting queues the JavaScript call on the web view's UI thread instead of
                    // running it from inside the load callback.
                    ClientPaymentWebActivity.this.webView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The value is escaped so it cannot end the single-quoted literal. For
                            // example, it's becomes it\'s.
                            ClientPaymentWebActivity.this.webView.loadUrl("javascript:window.paymentInfo('" + escapeJs(stringExtra) + "')");
                        }
                    });
                }
            });
        }
        this.webView.loadUrl(AppConfig.paymentUrl);
    }

    // Escapes a value for use inside a single-quoted JavaScript string in a javascript: URL
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes must be replaced first, or the backslashes added for quotes would be doubled
        // again. "%" becomes \x25 because javascript: URLs are percent-decoded before they run. A
        // null input returns null, and concatenating it produces the text null.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("%", "\\x25")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    /**
     * These strings are what finishPayment compares against: "1" maps to code 9, "2" to code 0 and
     * "3" to code 1.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PaymentResultType {
        public static final String RESULT_CANCEL = "3";
        public static final String RESULT_SUCCESS = "2";
        public static final String RESULT_UNKNOWN = "1";
    }

    public static PurchasesUpdatedListener getPurchasesUpdatedListener() {
        return purchasesUpdatedListener;
    }

    public static void setPurchasesUpdatedListener(PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    public void startExtraWebActivity(final String type, final String url) {
        // The web view's queue runs the launch on the UI thread whatever thread called this
        // method.
        this.webView.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ClientPaymentWebActivity.this, ClientExtraWebActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("url", url);
                // 100 is REQUEST_CODE, the only request code onActivityResult handles.
                ClientPaymentWebActivity.this.startActivityForResult(intent, 100);
            }
        });
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void finishPayment(final String resultType, final String purchaseData) {
        this.webView.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<Purchase> arrayList = new ArrayList<>();
                BillingResult.Builder newBuilder = BillingResult.newBuilder();
                // A resultType other than "1", "2" or "3" sets no code or message on the builder,
                // but the listener is still called with an empty list.
                if (TextUtils.equals(resultType, "1")) {
                    newBuilder.setDebugMessage("Payment result unknown,please query later");
                    newBuilder.setResponseCode(9);
                } else if (TextUtils.equals(resultType, "2")) {
                    newBuilder.setDebugMessage("Payment success");
                    newBuilder.setResponseCode(0);
                    // Only a successful payment parses purchaseData into the list; all other
                    // outcomes send the empty list.
                    JsonDispatcher.parsePurchases(arrayList, purchaseData);
                } else if (TextUtils.equals(resultType, "3")) {
                    newBuilder.setDebugMessage("User pressed back or canceled a dialog");
                    newBuilder.setResponseCode(1);
                }
                if (ClientPaymentWebActivity.getPurchasesUpdatedListener() != null) {
                    ClientPaymentWebActivity.getPurchasesUpdatedListener().onPurchasesUpdated(newBuilder.build(), arrayList);
                }
                // Blocks the UI thread for 100 ms after the callback and before finishing.
                SystemClock.sleep(100L);
                // Set before finish so onDestroy does not send a second, "unknown" result for the
                // same payment.
                ClientPaymentWebActivity.this.normalExit = true;
                ClientPaymentWebActivity.this.finish();
            }
        });
    }

    public void onUserCancel() {
        Logger.debug(this.TAG, "userCancel-cancelable = " + this.cancelable);
        if (this.cancelable) {
            // Reported as result type "3", which becomes response code 1 (user cancelled) with no
            // purchases.
            finishPayment("3", "");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Result 200 passes the non-empty bindInfo to the page, and result 300 passes the returned
        // type to backPaymentPage. Any other result, such as a type "3" page closing with
        // RESULT_CANCELED, is ignored.
        if (requestCode == 100) {
            if (resultCode == 200) {
                String stringExtra = intent.getStringExtra("bindInfo");
                if (!TextUtils.isEmpty(stringExtra)) {
                    this.webView.loadUrl("javascript:window.sendBindInfo('" + escapeJs(stringExtra) + "')");
                }
            } else if (resultCode == 300) {
                String type = intent.getStringExtra("type");
                Logger.debug(this.TAG, "type == " + type);
                this.webView.loadUrl("javascript:window.backPaymentPage('" + escapeJs(type) + "')");
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setRequestedOrientation(AppConfig.screenOrientation);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        Logger.debug(this.TAG, "onCreate");
        Logger.initActivity(this);
        setContentView(R.layout.iap_activity_webview);
        this.webView = (SdkWebView) findViewById(R.id.web_view);
        loadPayInfo();
    }

    @Override
    public void onDestroy() {
        Logger.debug(this.TAG, "onDestroy.h5.mNormalExit == " + this.normalExit);
        // Covers exits that skip finishPayment, such as the system destroying the activity: the
        // listener gets code 9 (PAYMENT_UNKNOWN) and an empty list.
        if (!this.normalExit && purchasesUpdatedListener != null) {
            BillingResult.Builder newBuilder = BillingResult.newBuilder();
            newBuilder.setDebugMessage("Payment unknown");
            newBuilder.setResponseCode(9);
            purchasesUpdatedListener.onPurchasesUpdated(newBuilder.build(), Collections.emptyList());
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back first unwinds web history, then falls to onUserCancel; the default back handling is
        // never reached.
        if (keyCode == 4) {
            if (this.webView.canGoBack()) {
                this.webView.goBack();
                return false;
            }
            onUserCancel();
            return false;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }
}
