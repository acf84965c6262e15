/*
 * Callback giving a product query's result and the product details found.
 */
package com.xiaomi.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
