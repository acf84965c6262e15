/*
 * Callback for a consume call, giving its result and the purchase token.
 */
package com.xiaomi.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
