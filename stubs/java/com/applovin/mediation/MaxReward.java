// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk is not served here).
package com.applovin.mediation;

public class MaxReward {
    public int getAmount() {
        return 1;
    }
}
