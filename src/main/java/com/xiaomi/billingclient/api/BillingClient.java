/*
 * Exposes the app-facing billing API as a thin facade: every instance method passes its arguments
 * unchanged to the shared BillingManager singleton, so all BillingClient instances act on the same
 * underlying state. newBuilder is the only place that calls init on that singleton with the given
 * context, so clients must be created through it. build then registers the builder's purchases
 * listener on the singleton. The nested annotation types hold the response codes, orientation
 * values and SKU type strings as plain constants.
 */
package com.xiaomi.billingclient.api;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.IntegerRes;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import billing.BillingManager;

public class BillingClient {
    /**
     * Registers the builder's listener on the shared manager; if setListener was never called,
     * this passes null.
     */
    private BillingClient(Builder builder) {
        BillingManager.getInstance().setPurchasesUpdatedListener(builder.purchasesUpdatedListener);
    }

    /**
     * Initialises the singleton before any client exists, so the manager already holds a context
     * when build and the forwarding methods run.
     */
    public static Builder newBuilder(@NonNull Context applicationContext) {
        BillingManager.getInstance().init(applicationContext);
        return new Builder();
    }

    public void acknowledgePurchase(@NonNull String purchaseToken, @NonNull AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener) {
        BillingManager.getInstance().acknowledgePurchase(purchaseToken, acknowledgePurchaseResponseListener);
    }

    public void consumeAsync(@NonNull String purchaseToken, @NonNull ConsumeResponseListener consumeResponseListener) {
        BillingManager.getInstance().consumeAsync(purchaseToken, consumeResponseListener);
    }

    public void endConnection() {
        BillingManager.getInstance().endConnection();
    }

    public boolean isReady() {
        return BillingManager.getInstance().isReady();
    }

    /**
     * Unlike the other calls, this returns a BillingResult directly instead of reporting through a
     * listener.
     */
    public BillingResult launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams billingFlowParams) {
        return BillingManager.getInstance().launchBillingFlow(activity, billingFlowParams);
    }

    public void queryPurchasesAsync(@NonNull String skuType, @NonNull PurchasesResponseListener purchasesResponseListener) {
        BillingManager.getInstance().queryPurchasesAsync(skuType, purchasesResponseListener);
    }

    public void querySkuDetailsAsync(@NonNull SkuDetailsParams skuDetailsParams, @NonNull SkuDetailsResponseListener skuDetailsResponseListener) {
        BillingManager.getInstance().querySkuDetailsAsync(skuDetailsParams, skuDetailsResponseListener);
    }

    /**
     * Expected values are those in OrientationType: LANDSCAPE 0 or PORTRAIT 1.
     */
    public void setScreenOrientation(@IntegerRes int orientation) {
        BillingManager.getInstance().setScreenOrientation(orientation);
    }

    public void startConnection(@NonNull BillingClientStateListener billingClientStateListener) {
        BillingManager.getInstance().startConnection(billingClientStateListener);
    }

    public static final class Builder {
        private PurchasesUpdatedListener purchasesUpdatedListener;

        private Builder() {
        }

        public BillingClient build() {
            return new BillingClient(this);
        }

        public Builder setListener(@NonNull PurchasesUpdatedListener purchasesUpdatedListener) {
            this.purchasesUpdatedListener = purchasesUpdatedListener;
            return this;
        }
    }

    /**
     * Source retention means these annotations are gone at runtime and only the int constants
     * remain. For example, the payment activities report 9 (PAYMENT_UNKNOWN), 0 (OK) or 1
     * (USER_CANCELED).
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponseCode {
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int NET_NOT_WORK = -4;
        public static final int OK = 0;
        public static final int PAYMENT_SHOW_DIALOG = 10;
        public static final int PAYMENT_UNKNOWN = 9;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int SERVICE_TIMEOUT = -3;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int USER_CANCELED = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface OrientationType {
        public static final int LANDSCAPE = 0;
        public static final int PORTRAIT = 1;
    }

    /**
     * Pass these strings as the skuType argument of queryPurchasesAsync.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        @NonNull
        public static final String INAPP = "inapp";
        @NonNull
        public static final String SUBS = "subs";
    }
}
