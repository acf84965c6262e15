// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads is not served here). The class that keys
// AdMob's network extras in a request.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
