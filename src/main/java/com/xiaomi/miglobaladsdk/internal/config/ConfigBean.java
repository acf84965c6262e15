/*
 * Carries one ad placement's settings as a mostly immutable bean, filled through the nested
 * Builder and sorted by bid price with the highest first. Builder setters store values and return
 * the builder for chaining. build() copies every field into a new bean and keeps a reference to
 * it, while the bean keeps a reference back to its builder. That two-way link lets
 * Builder.setBidPrice change the price of the most recently built bean after the fact. A separate
 * priceValue can be set on the bean and turned into encrypted bytes by encodePriceValue.
 */
package com.xiaomi.miglobaladsdk.internal.config;

import android.text.TextUtils;

import java.util.List;

import com.xiaomi.miglobaladsdk.internal.net.SecureValueCipher;
import com.fenririx.Logger;

public class ConfigBean implements Comparable {
    public final int adType;

    public final String appPackage;

    /**
     * Builder.setRequestId maps null or empty to "" and the builder also starts at "", so the
     * constructor copies a non-null string here.
     */
    public String requestId = "";

    public final String channel;

    /**
     * Boxed and mutable: Builder.setBidPrice writes it on the last built bean, and hasPrice and
     * the comparators unbox it.
     */
    public Double bidPrice;

    public final String placementName;

    public final int width;

    public final boolean rewarded;

    public final int height;

    public final String extraInfo;

    public final int duration;

    /**
     * The builder that produced this bean; that builder in turn points back at the bean it last
     * built.
     */
    public ConfigBean.Builder configBean;

    public final boolean autoPlay;

    public final int sortOrder;

    public final int displayCount;

    /**
     * Same list instance the builder held, assigned without copying, so later changes to that list
     * show up here.
     */
    public final List trackingEvents;

    public final int cacheTtl;

    public final int loadTimeout;

    public double priceValue;

    public final int viewCount;

    public final String dspName;

    public final int maxDuration;

    public final String adUnitId;

    public final boolean skipEnabled;

    public final int minSize;

    public final int cacheSize;

    public final int mode;

    public final int maxSize;

    /**
     * Holds the value passed to Builder.setPriority; the array from Builder.setPricePoints goes to
     * pricePointValues instead.
     */
    public final int pricePoints;

    public int batchSize;

    public int interval;

    public int retryLimit;

    public int flags;

    public final int version;

    /**
     * Array reference taken as is from Builder.setPricePoints; this class has no getter for it.
     */
    private int[] pricePointValues;

    /**
     * Package-private, so beans come from Builder.build(); each builder field is copied once, and
     * later builder setters other than setBidPrice do not reach this bean.
     */
    ConfigBean(Builder builder) {
        this.adType = builder.adType;
        this.appPackage = builder.appPackage;
        this.requestId = builder.requestId;
        this.channel = builder.channel;
        this.bidPrice = builder.bidPrice;
        this.placementName = builder.placementName;
        this.width = builder.width;
        this.rewarded = builder.rewarded;
        this.height = builder.height;
        this.extraInfo = builder.extraInfo;
        this.duration = builder.duration;
        this.autoPlay = builder.autoPlay;
        this.sortOrder = builder.sortOrder;
        this.configBean = builder;
        this.displayCount = builder.displayCount;
        this.trackingEvents = builder.trackingEvents;
        this.cacheTtl = builder.cacheTtl;
        this.loadTimeout = builder.loadTimeout;
        this.priceValue = builder.priceValue;
        this.viewCount = builder.viewCount;
        this.dspName = builder.dspName;
        this.maxDuration = builder.maxDuration;
        this.adUnitId = builder.adUnitId;
        this.skipEnabled = builder.skipEnabled;
        this.minSize = builder.minSize;
        this.cacheSize = builder.cacheSize;
        this.mode = builder.mode;
        this.maxSize = builder.maxSize;
        this.pricePointValues = builder.pricePointValues;
        this.pricePoints = builder.priority;
        this.batchSize = builder.batchSize;
        this.interval = builder.interval;
        this.retryLimit = builder.retryLimit;
        this.flags = builder.flags;
        this.version = builder.version;
    }

    /**
     * Unboxes bidPrice, so a bean whose builder never received setBidPrice, or received null,
     * throws NullPointerException here; zero and negative prices count as no price.
     */
    public boolean hasPrice() {
        return bidPrice > 0;
    }

    public void setPriceValue(double priceValue) {
        this.priceValue = priceValue;
    }

    /**
     * Casts to ConfigBean, so comparing against any other type throws ClassCastException; ordering
     * is delegated to compareByPrice.
     */
    @Override
    public int compareTo(Object o) {
        return compareByPrice((ConfigBean) o);
    }

    // Descending order by bid price
    public int compareByPrice(ConfigBean other) {
        // Compares the other price against this one, reversing natural order: with this at 2.0 and
        // other at 5.0, 5.0.compareTo(2.0) is positive, so the 5.0 bean sorts first.
        return other.bidPrice.compareTo(this.bidPrice);
    }

    /**
     * Returns the encrypted form of priceValue from the shared SecureValueCipher instance, or null
     * after logging a warning if encryption throws, so callers must handle null.
     */
    public byte[] encodePriceValue() {
        byte[] encrypted = null;
        try {
            encrypted = SecureValueCipher.getInstance().encryptDouble(priceValue);
        } catch (Exception e) {
            Logger.warn("ConfigBean", "encrypt price e: " + e.getMessage());
        }
        return encrypted;
    }

    /**
     * Accumulates values for a ConfigBean; build() may be called more than once, and each call
     * yields a new bean that shares the same list and array references.
     */
    public static final class Builder {

        private int adType;

        private String appPackage;

        private String requestId = "";

        private String channel;

        private Double bidPrice;

        private String placementName;

        private int width;

        private boolean rewarded;

        private int height;

        private String extraInfo;

        private int duration;

        private boolean autoPlay;

        /**
         * Last bean returned by build(); it is null until build() runs, and only this bean is
         * updated by setBidPrice.
         */
        private ConfigBean configBean;

        public int sortOrder;

        private int displayCount;

        private List trackingEvents;

        private int cacheTtl;

        private int loadTimeout;

        private double priceValue;

        private int viewCount;

        private String dspName;

        private int maxDuration;

        private String adUnitId;

        private boolean skipEnabled;

        private int minSize;

        private int cacheSize;

        private int mode;

        private int maxSize;

        private int priority;

        private int[] pricePointValues;

        private int batchSize;

        private int interval;

        private int retryLimit;

        public int flags;

        public int version;

        public Builder setMaxDuration(int maxDuration) {
            this.maxDuration = maxDuration;
            return this;
        }

        public Builder setLoadTimeout(int loadTimeout) {
            this.loadTimeout = loadTimeout;
            return this;
        }

        public Builder setMinSize(int minSize) {
            this.minSize = minSize;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setViewCount(int viewCount) {
            this.viewCount = viewCount;
            return this;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder setPriceValue(double priceValue) {
            this.priceValue = priceValue;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setCacheSize(int cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public Builder setInterval(int interval) {
            this.interval = interval;
            return this;
        }

        public Builder setBatchSize(int batchSize) {
            this.batchSize = batchSize;
            return this;
        }

        public Builder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public Builder setSortOrder(int sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        public Builder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setDisplayCount(int displayCount) {
            this.displayCount = displayCount;
            return this;
        }

        public Builder setVersion(int version) {
            this.version = version;
            return this;
        }

        public Builder setDspName(String dspName) {
            this.dspName = dspName;
            return this;
        }

        public Builder setPlacementName(String placementName) {
            this.placementName = placementName;
            return this;
        }

        public Builder setRetryLimit(int retryLimit) {
            this.retryLimit = retryLimit;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setExtraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

        public Builder setAppPackage(String appPackage) {
            this.appPackage = appPackage;
            return this;
        }

        public Builder setSkipEnabled(boolean skipEnabled) {
            this.skipEnabled = skipEnabled;
            return this;
        }

        public Builder setAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        /**
         * Normalises null and empty to "" so build() never copies a null request id.
         */
        public Builder setRequestId(String requestId) {
            this.requestId = TextUtils.isEmpty(requestId) ? "" : requestId;
            return this;
        }

        public Builder setRewarded(boolean rewarded) {
            this.rewarded = rewarded;
            return this;
        }

        public Builder setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public Builder setPricePoints(int[] pricePoints) {
            this.pricePointValues = pricePoints;
            return this;
        }

        // Also updates the bean already built from this builder
        public Builder setBidPrice(Double bidPrice) {
            // Stored for future build() calls; the latest built bean is changed in place, but
            // beans from earlier builds are not, because only the latest is referenced.
            this.bidPrice = bidPrice;
            if (configBean != null) {
                configBean.bidPrice = bidPrice;
            }
            return this;
        }

        /**
         * Creates a new bean on each call and replaces the back reference, so setBidPrice
         * afterwards affects only this newest bean.
         */
        public ConfigBean build() {
            configBean = new ConfigBean(this);
            return configBean;
        }
    }
}
