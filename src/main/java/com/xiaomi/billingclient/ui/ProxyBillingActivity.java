/*
 * Starts an external payment app by intent action and turns the result it returns into a
 * PurchasesUpdatedListener callback. onCreate picks the action from the bind type and passes along
 * the caller's packageName and payInfo extras. onActivityResult maps the "backFlag" extra to a
 * response code, notifies the listener and finishes. If the activity is destroyed without passing
 * through onActivityResult, onDestroy reports code 9. It then clears the static listener in every
 * case, so the listener must be set again before each launch.
 */
package com.xiaomi.billingclient.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.xiaomi.billingclient.api.BillingResult;
import com.xiaomi.billingclient.api.Purchase;
import com.xiaomi.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.Collections;

import billing.AppInfo;
import billing.JsonDispatcher;

import util.Logger;

public class ProxyBillingActivity extends Activity {
    private static PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean normalExit;
    private final String TAG = ProxyBillingActivity.class.getSimpleName();
    private final int REQUEST_CODE = 100;

    public static void setPurchasesUpdatedListener(PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request 100 with result 200 and non-null data produces a callback. Any other result
        // still sets normalExit, so the listener hears nothing at all.
        if (requestCode == this.REQUEST_CODE && resultCode == 200 && intent != null) {
            String stringExtra = intent.getStringExtra("backFlag");
            Logger.debug(this.TAG, "flag = " + stringExtra);
            BillingResult.Builder newBuilder = BillingResult.newBuilder();
            ArrayList<Purchase> arrayList = new ArrayList<>();
            // A backFlag that is neither "cancel" nor "payment" leaves the builder with no code or
            // message set.
            if (TextUtils.equals(stringExtra, "cancel")) {
                newBuilder.setDebugMessage("User pressed back or canceled a dialog");
                newBuilder.setResponseCode(1);
            } else if (TextUtils.equals(stringExtra, "payment")) {
                String purchaseData = intent.getStringExtra("purchase");
                // A "payment" flag without purchase data counts as unknown (code 9), not as
                // success.
                if (Logger.isEmpty(purchaseData)) {
                    newBuilder.setDebugMessage("Payment unknown");
                    newBuilder.setResponseCode(9);
                } else {
                    newBuilder.setDebugMessage("Payment success");
                    newBuilder.setResponseCode(0);
                    JsonDispatcher.parsePurchases(arrayList, purchaseData);
                }
            }
            // Reads the static field once into a local, so the same value is both checked and
            // called.
            PurchasesUpdatedListener listener = purchasesUpdatedListener;
            if (listener != null) {
                listener.onPurchasesUpdated(newBuilder.build(), arrayList);
            }
        }
        // Setting normalExit before finish stops onDestroy from sending a duplicate "unknown"
        // result.
        SystemClock.sleep(100L);
        this.normalExit = true;
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Logger.debug(this.TAG, "onCreate");
        Logger.initActivity(this);
        Intent intent = getIntent();
        // With no launching intent, nothing starts and the activity stays open until it is
        // destroyed.
        if (intent != null) {
            try {
                String bindType = AppInfo.getInstance().getBindType();
                // An empty bind type falls back to "com.xiaomi.mipicks", which selects the PAYMENT
                // action below.
                if (Logger.isEmpty(bindType)) {
                    Logger.debug(this.TAG, "bindType is empty, use default getApps");
                    bindType = "com.xiaomi.mipicks";
                }
                Intent paymentIntent = new Intent();
                if (TextUtils.equals(bindType, "com.xiaomi.mipicks")) {
                    paymentIntent.setAction("com.xiaomi.global.payment.PAYMENT");
                    // When Logger.isIntentAvailable returns false for the primary action, the
                    // generic android.intent.action.PAYMENT is tried instead.
                    if (!Logger.isIntentAvailable(this, paymentIntent)) {
                        Logger.debug(this.TAG, "use reserve");
                        paymentIntent.setAction("android.intent.action.PAYMENT");
                    }
                } else if (TextUtils.equals(bindType, "com.xiaomi.discover")) {
                    Logger.debug(this.TAG, "use discover action start");
                    paymentIntent.setAction("com.xiaomi.global.payment.PAYMENT_DISCOVER");
                }
                paymentIntent.putExtra("bindType", bindType);
                paymentIntent.putExtra("flag", "developer");
                paymentIntent.putExtra("packageName", intent.getStringExtra("packageName"));
                paymentIntent.putExtra("payInfo", intent.getStringExtra("payInfo"));
                startActivityForResult(paymentIntent, this.REQUEST_CODE);
            } catch (Exception e) {
                Logger.debug(this.TAG, "start launch fail = " + e.getMessage());
            }
        }
    }

    @Override
    public void onDestroy() {
        Logger.debug(this.TAG, "onDestroy.mNormalExit == " + this.normalExit);
        if (!this.normalExit && purchasesUpdatedListener != null) {
            BillingResult.Builder newBuilder = BillingResult.newBuilder();
            newBuilder.setDebugMessage("Payment unknown");
            newBuilder.setResponseCode(9);
            purchasesUpdatedListener.onPurchasesUpdated(newBuilder.build(), Collections.emptyList());
        }
        // Cleared after any final notification, so a later launch does not reach a stale listener.
        purchasesUpdatedListener = null;
        super.onDestroy();
    }
}
