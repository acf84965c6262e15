/*
 * Checks interstitial ads through the shared GlobalIntersManagerHolder: a config update maps a tag
 * to one or more dsps, the holder hands out the manager for that tag, and the test polls the main
 * looper until the manager is ready. The first test records the observer's states through load,
 * display and dismiss over a built activity, and expects the manager not to be ready after
 * showing. The second lists "mti" before "ali" and expects "ali" to serve within a shorter wait.
 */
package com.xiaomi.mobileads.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.xiaomi.miglobaladsdk.internal.config.AdConfigManager;
import com.xiaomi.miglobaladsdk.interstitialad.GlobalIntersManagerHolder;
import com.xiaomi.miglobaladsdk.interstitialad.InterstitialAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApplovinInterstitialAdapterTest {
    @Test
    public void theConfiguredInterstitialLoadsThroughMaxAndShowsOverTheActivity() throws Exception {
        app.miui.AppContextHolder.init(ApplicationProvider.getApplicationContext());
        AdConfigManager.getInstance().update("[{\"ct\":\"1\",\"app\":{\"positions\":[{\"tagId\":\"i\",\"open\":true,"
                + "\"dsps\":[{\"id\":\"ali\",\"placement\":\"back_home_interstitial\"}]}]}}]");
        List<Object> states = new ArrayList<>();
        // The observer is added before loadAd, so the LOADED state is recorded too.
        GlobalIntersManagerHolder.INSTANCE.addObserver((o, state) -> states.add(state), "i");
        InterstitialAdManager manager = GlobalIntersManagerHolder.INSTANCE.getAdManager("i");
        manager.loadAd();
        // At most 200 rounds, 4 s of looper time, before the readiness assert decides.
        for (int i = 0; i < 200 && !manager.isReady(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(manager.isReady());
        assertEquals("ali", manager.getAdType());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // showAd reports whether the ad was shown; idling afterwards delivers the display and
        // dismiss states to the observer.
        assertTrue(manager.showAd(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[LOADED, DISPLAY, DISMISS]", states.toString());
        // A shown interstitial is used up, so the manager must not stay ready.
        assertTrue(!manager.isReady());
    }

    @Test
    public void aMyTargetSlotThatFailsToLoadHandsOverToMaxAtOnce() throws Exception {
        app.miui.AppContextHolder.init(ApplicationProvider.getApplicationContext());
        AdConfigManager.getInstance().update("[{\"ct\":\"1\",\"app\":{\"positions\":[{\"tagId\":\"m\",\"open\":true,\"dsps\":["
                + "{\"id\":\"mti\",\"placement\":\"back_home\"},{\"id\":\"ali\",\"placement\":\"back_home_interstitial\"}]}]}}]");
        InterstitialAdManager manager = GlobalIntersManagerHolder.INSTANCE.getAdManager("m");
        manager.loadAd();
        // Only 100 rounds, 2 s of looper time, are allowed here, so the first dsp's failure has to
        // hand over to "ali" without a long wait.
        for (int i = 0; i < 100 && !manager.isReady(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(manager.isReady());
        assertEquals("ali", manager.getAdType());
    }
}
