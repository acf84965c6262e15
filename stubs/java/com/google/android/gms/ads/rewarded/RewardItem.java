// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads is not served here).
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    public int getAmount() {
        return 1;
    }

    public String getType() {
        return "reward";
    }
}
