// Stand-in for the myTarget SDK (com.my.target:mytarget-sdk is not served here).
package com.my.target.ads;

public class Reward {
    public final String type = "default";
}
