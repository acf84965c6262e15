package com.xiaomi.miglobaladsdk.bid.bean;

import java.util.List;

/** A bid round's answer: the DSP bids in rank order and the shared dynamic floor. */
public class BidResponse {
    private final List<BidDspListBean> dspList;
    private final String dynamicFloorPrice;

    public BidResponse(List<BidDspListBean> dspList, String dynamicFloorPrice) {
        this.dspList = dspList;
        this.dynamicFloorPrice = dynamicFloorPrice;
    }

    public List<BidDspListBean> getDspList() {
        return dspList;
    }

    public String getDynamicFloorPrice() {
        return dynamicFloorPrice;
    }
}
