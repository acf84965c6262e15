package com.xiaomi.miglobaladsdk.internal.price;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Price helpers: prices are kept to six decimals, currencies as upper-case codes. */
public final class PriceUtil {
    private PriceUtil() {
    }

    public static double roundPrice(double price) {
        if (Double.isNaN(price) || Double.isInfinite(price)) {
            return 0d;
        }
        return new BigDecimal(String.valueOf(price)).setScale(6, RoundingMode.HALF_UP).doubleValue();
    }

    /** A negative or unknown price reads as 0. */
    public static double sanitizePrice(double price) {
        return price > 0 ? roundPrice(price) : 0d;
    }

    public static String sanitizeCurrency(String currency) {
        return TextUtils.isEmpty(currency) ? "USD" : currency.trim().toUpperCase(java.util.Locale.US);
    }

    /** A number, or its text; anything else reads as 0. */
    public static double parsePrice(Object price) {
        try {
            return price instanceof Number ? ((Number) price).doubleValue() : Double.parseDouble(String.valueOf(price));
        } catch (Exception e) {
            return 0d;
        }
    }
}
