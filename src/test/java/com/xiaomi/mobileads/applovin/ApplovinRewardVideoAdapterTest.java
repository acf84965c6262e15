/*
 * Drives the rewarded-video adapter directly, with no manager: a listener captures the single
 * loaded ad, and the extras carry the placement id and a RewardedVideoAdCallback that records
 * started, completed, rewarded and dismissed. After polling until the ad loads, the test adds the
 * ad's own reward listener and registers an activity to show it. Once the looper is idle, the
 * events must arrive in a fixed order, with the callback's reward before the ad's own and
 * dismissal last.
 */
package com.xiaomi.mobileads.applovin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.xiaomi.miglobaladsdk.nativead.api.BaseNativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdAdapter;
import com.xiaomi.miglobaladsdk.rewardedvideoad.RewardedVideoAdCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ApplovinRewardVideoAdapterTest {
    @Test
    public void aWatchedRewardedAdRewardsTheCallerAndTheAd() throws Exception {
        // A copy-on-write list takes appends from callbacks on any thread while the test reads it.
        List<String> events = new CopyOnWriteArrayList<>();
        // The atomic reference carries the ad from the load callback to the test thread and stays
        // null until the single-ad onAdapterLoaded runs.
        AtomicReference<INativeAd> loaded = new AtomicReference<>();
        ApplovinRewardVideoAdapter adapter = new ApplovinRewardVideoAdapter();
        adapter.setNativeAdAdapterListener(new NativeAdAdapter.NativeAdapterListener() {
            @Override public void onAdapterLoaded(List<INativeAd> ads) { }
            // Only this overload stores the ad; the list forms and failure are ignored, so a
            // failed load leaves loaded null and the reward listener call below throws.
            @Override public void onAdapterLoaded(INativeAd ad) { loaded.set(ad); }
            @Override public void onAdapterLoadedAddPool(List<INativeAd> ads) { }
            @Override public void onAdapterFailed(List<INativeAd> source, String code, String msg, String id) { }
        });
        Map<String, Object> extras = new HashMap<>();
        // The placement id and the callback travel to the adapter in the extras map under these
        // keys.
        extras.put("placementid", "rewarded_coins");
        extras.put("extra_object", new RewardedVideoAdCallback() {
            @Override public void onAdRewarded() { events.add("rewarded"); }
            @Override public void onAdCompleted() { events.add("completed"); }
            @Override public void onAdStarted() { events.add("started"); }
            @Override public void onAdLoaded() { }
            @Override public void onAdLoadedFailed(int errorCode) { }
            @Override public void onAdDisplayed() { }
            @Override public void onAdClicked() { }
            @Override public void onAdDismissed() { events.add("dismissed"); }
            @Override public void adDisliked(INativeAd ad, int reason) { }
        });
        adapter.loadNativeAd(ApplicationProvider.getApplicationContext(), extras);
        // At most 100 rounds, 2 s of looper time, for the load callback to arrive.
        for (int i = 0; i < 100 && loaded.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // The cast to BaseNativeAd gives access to setOnAdRewardedListener.
        BaseNativeAd ad = (BaseNativeAd) loaded.get();
        ad.setOnAdRewardedListener(rewarded -> events.add("ad rewarded"));
        // Registering an activity shows the loaded ad; the idle that follows runs the whole
        // sequence of playback callbacks before the order is checked.
        ad.registerViewForInteraction(Robolectric.buildActivity(Activity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[started, completed, rewarded, ad rewarded, dismissed]", events.toString());
    }
}
