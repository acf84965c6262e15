/*
 * Holds the price, price type, currency and request id of an ad impression and keeps a companion
 * AdValue in step with it. Prices pass through PriceUtil.roundPrice and currencies through
 * PriceUtil.sanitizeCurrency before they are stored. ensureAdValue creates the AdValue lazily, so
 * every setter that touches it also works after the no-argument constructor.
 */
package com.xiaomi.miglobaladsdk.advalue;

import com.xiaomi.miglobaladsdk.internal.price.PriceUtil;

public class AdImpressValue {

    private double price;
    private double rawPrice;
    private int priceType;
    private String currencyCode;
    private String requestId;
    private AdValue adValue;

    public AdImpressValue(double price, int priceType, String currencyCode, String requestId) {
        this.price = PriceUtil.roundPrice(price);
        this.priceType = priceType;
        this.currencyCode = PriceUtil.sanitizeCurrency(currencyCode);
        this.requestId = requestId;
        // Runs after the fields are assigned, so the AdValue starts with the rounded price and the
        // sanitized currency.
        ensureAdValue();
    }

    public AdImpressValue() {
        // No fields are set yet, so the AdValue starts from price 0.0 and a null currency handed
        // to sanitizeCurrency.
        ensureAdValue();
    }

    public void setRawPrice(double rawPrice) {
        this.rawPrice = PriceUtil.roundPrice(rawPrice);
        ensureAdValue();
        // Replaces the AdValue price with the raw price, so after this call getAdValue reports the
        // raw price rather than getPrice.
        adValue.setPrice(rawPrice);
    }

    public void setPrice(double price) {
        this.price = PriceUtil.roundPrice(price);
        ensureAdValue();
        adValue.setPrice(this.price);
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = PriceUtil.sanitizeCurrency(currencyCode);
        ensureAdValue();
        adValue.setCurrencyCode(this.currencyCode);
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    private void ensureAdValue() {
        if (adValue == null) {
            adValue = new AdValue(price, currencyCode);
        }
    }

    public double getRawPrice() {
        return rawPrice;
    }

    public double getPrice() {
        return price;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public int getPriceType() {
        return priceType;
    }

    public AdValue getAdValue(){
        return adValue;
    }

    @Override
    public String toString() {
        return "AdValue{" +
                "price=" + price +
                ", priceType=" + priceType +
                ", currencyCode='" + currencyCode + '\'' +
                ", requestId='" + requestId + '\'' +
                '}';
    }
}
