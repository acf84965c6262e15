/*
 * Callback receiving the BillingResult of acknowledging a purchase.
 */
package com.xiaomi.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
