/*
 * Immutable pair of a DSP name and its bid price, as carried in a bid response.
 */
package com.xiaomi.miglobaladsdk.bid.bean;

/** One DSP's bid in a bid response. */
public class BidDspListBean {
    private final String dsp;
    private final double price;

    public BidDspListBean(String dsp, double price) {
        this.dsp = dsp;
        this.price = price;
    }

    public String getDsp() {
        return dsp;
    }

    public double getPrice() {
        return price;
    }
}
