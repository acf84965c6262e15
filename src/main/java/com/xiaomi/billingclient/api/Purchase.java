/*
 * Wraps one purchase's JSON, parsed once on construction; getters read keys on demand, giving
 * empty strings or false for missing keys.
 */
package com.xiaomi.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** One purchase as the billing service reports it, kept as its JSON. */
public class Purchase {
    private final JSONObject json;

    /**
     * Malformed JSON throws JSONException here rather than in the getters.
     */
    public Purchase(String originalJson) throws JSONException {
        this.json = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return json.toString();
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged");
    }

    public String getObfuscatedProfileId() {
        // Null only when the key is absent.
        return json.has("obfuscatedProfileId") ? json.optString("obfuscatedProfileId") : null;
    }
}
