/*
 * Checks that a native ad request moves past a network that never answers. A SilentAdapter is
 * registered under the id "silent", and the config for tag "t" lists it first with a 300 ms
 * timeout, followed by "al". After the request, 250 ms of looper time must pass with no event.
 * Once the timeout has passed, the only event must be "loaded", and the ad served must come from
 * "al".
 */
package com.xiaomi.miglobaladsdk.internal.nativemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.xiaomi.miglobaladsdk.MiAdManager;
import com.xiaomi.miglobaladsdk.internal.config.AdConfigManager;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdAdapter;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NativeAdManagerInternalTest {
    /** A network that never answers a load. */
    public static class SilentAdapter extends NativeAdAdapter {
        @Override public String getAdKeyType() { return "silent"; }
        @Override public String getReportPkgName(String s) { return "silent"; }
        @Override public int getReportRes(String s) { return 0; }
        /**
         * 1800000 ms is a default cache time of 30 minutes.
         */
        @Override public long getDefaultCacheTime() { return 1800000L; }
        /**
         * The empty body never calls the adapter listener, so only the configured timeout can end
         * this network's turn.
         */
        @Override public void loadNativeAd(Context c, Map<String, Object> extras) { }
    }

    @Test
    public void aDspThatTimesOutFallsThroughToTheNextOne() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        app.miui.AppContextHolder.init(context);
        // The adapter is registered by class name, so the manager can create it for the dsp id
        // "silent" that the config names.
        MiAdManager.addAdapterClass("silent", SilentAdapter.class.getName());
        // Position "t" is open with two dsps in order, and only the first sets a timeout, 300 ms.
        AdConfigManager.getInstance().update("[{\"ct\":\"1\",\"app\":{\"positions\":[{\"tagId\":\"t\",\"open\":true,\"dsps\":["
                + "{\"id\":\"silent\",\"placement\":\"p1\",\"timeout\":300},{\"id\":\"al\",\"placement\":\"p2\"}]}]}}]");
        List<String> events = new ArrayList<>();
        NativeAdManagerInternal manager = new NativeAdManagerInternal(context, "t");
        manager.setAdListener(new NativeAdManager.NativeAdManagerListener() {
            @Override public void adFailedToLoad(int errorCode) { events.add("failed"); }
            @Override public void adLoaded() { events.add("loaded"); }
            @Override public void adClicked(INativeAd ad) { }
            @Override public void adImpression(INativeAd ad) { }
            @Override public void adDisliked(INativeAd ad, int reason) { }
        });
        manager.requestAd(false);
        // 250 ms stays under the 300 ms timeout, so neither loaded nor failed may have fired yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertTrue(events.isEmpty());
        // At most 200 rounds of 20 ms looper time (4 s) with 10 ms real sleeps, enough for the
        // timeout to expire and the next network to load.
        for (int i = 0; i < 200 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // A "failed" entry here would mean the timeout ended the whole request rather than moving
        // on to the next dsp.
        assertEquals(List.of("loaded"), events);
        assertEquals("al", manager.getAd().getAdTypeName());
    }
}
