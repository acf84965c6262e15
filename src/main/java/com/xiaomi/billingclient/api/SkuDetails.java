package com.xiaomi.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** A product as the billing service lists it, kept as its JSON. */
public class SkuDetails {
    private final JSONObject json;

    public SkuDetails(String originalJson) throws JSONException {
        this.json = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return json.toString();
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getPrice() {
        return json.optString("price");
    }
}
