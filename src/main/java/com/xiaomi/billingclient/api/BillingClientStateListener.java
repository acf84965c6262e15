/*
 * Callbacks for billing setup finishing with a result and for service disconnection.
 */
package com.xiaomi.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
