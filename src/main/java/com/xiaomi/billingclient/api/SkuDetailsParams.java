/*
 * Immutable product-query parameters assembled by Builder: a list of product ids and a type
 * string.
 */
package com.xiaomi.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/** The product ids and product type of a product query. */
public class SkuDetailsParams {
    private final List<String> skusList;
    private final String skuType;

    private SkuDetailsParams(Builder builder) {
        this.skusList = builder.skusList;
        this.skuType = builder.skuType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<String> getSkusList() {
        return skusList;
    }

    public String getSkuType() {
        return skuType;
    }

    public static class Builder {
        /**
         * Starts empty, so a build without setSkusList yields an empty list, not null.
         */
        private List<String> skusList = new ArrayList<>();
        /**
         * Null until setType is called.
         */
        private String skuType;

        public Builder setSkusList(List<String> skusList) {
            // Copies the caller's list, so changing it afterwards doesn't change the query.
            this.skusList = new ArrayList<>(skusList);
            return this;
        }

        public Builder setType(String type) {
            this.skuType = type;
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams(this);
        }
    }
}
