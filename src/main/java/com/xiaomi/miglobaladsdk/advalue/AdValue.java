/*
 * Pairs a price with a currency code. The setters are package-private, so only classes in this
 * package, such as AdImpressValue, can change them. The price is rounded when stored and passed
 * through PriceUtil.sanitizePrice again on every read.
 */
package com.xiaomi.miglobaladsdk.advalue;

import com.xiaomi.miglobaladsdk.internal.price.PriceUtil;

public class AdValue {

    private double mPrice;
    private String mCurrencyCode;

    public AdValue(double price, String currencyCode) {
        mPrice = PriceUtil.roundPrice(price);
        mCurrencyCode = PriceUtil.sanitizeCurrency(currencyCode);
    }

    void setPrice(double price) {
        this.mPrice = PriceUtil.roundPrice(price);
    }

    void setCurrencyCode(String currencyCode) {
        this.mCurrencyCode = PriceUtil.sanitizeCurrency(currencyCode);
    }

    /**
     * @return AdValue price
     */
    public double getPrice() {
        return PriceUtil.sanitizePrice(mPrice);
    }

    /**
     * @return the currency code
     */
    public String getCurrencyCode() {
        return mCurrencyCode;
    }

}
