/*
 * Runs the ad SDK from server config to a click: a local game-center server is started, its
 * address is stored as host in the server_config preferences, and the advertisement AdManager is
 * initialized until MiAdManager reports ready. A CustomAdManager then loads one position while its
 * listener records each callback as a string in events. The test checks the ad view's title, a
 * DSP_LOAD analytics record for that position with dsp "al", and that a tap on the call-to-action
 * button reaches both the listener and the adapter's log. The server is stopped after each test.
 */
package com.xiaomi.miglobaladsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.xiaomi.glgm.R;
import com.xiaomi.miglobaladsdk.nativead.api.CustomAdManager;
import com.xiaomi.miglobaladsdk.nativead.api.ICustomAd;
import com.xiaomi.miglobaladsdk.nativead.view.AdView;
import com.zeus.gmc.sdk.mobileads.msa.analytics.AnalyticsUtilHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.GameCenterServer;

@RunWith(RobolectricTestRunner.class)
public class MiAdManagerTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Each listener callback appends a short label here, and the waits and asserts search the list
     * by content.
     */
    private final List<String> events = new ArrayList<>();

    @After
    public void stop() {
        GameCenterServer.stop();
    }

    /**
     * Polls for at most 500 rounds, each advancing the main looper's clock by 20 ms and sleeping
     * 10 ms of real time so background threads can post back; that caps the wait at 10 s of looper
     * time and about 5 s of wall time, and the final assert fails if the condition never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Each call builds a new manager with its own listener, and all of them append to the same
     * events list.
     */
    private CustomAdManager load(String positionId) {
        CustomAdManager manager = new CustomAdManager(context, positionId, true, "CustomAD");
        manager.setNativeAdManagerListener(new CustomAdManager.CustomAdManagerListener() {
            @Override public void adClicked(ICustomAd ad) { events.add("clicked"); }
            @Override public void adDisliked(ICustomAd ad, int code) { events.add("disliked"); }
            @Override public void adFailedToLoad(int errorCode) { events.add("failed " + errorCode); }
            @Override public void adImpression(ICustomAd ad) { events.add("impression"); }
            @Override public void adLoaded() { events.add("loaded"); }
        });
        manager.loadAd();
        return manager;
    }

    @Test
    public void configFromServerPicksTheAdapterWhoseAdFillsTheAdView() throws Exception {
        // Port 0 lets the server pick a free port; the returned host is what the SDK reads from
        // preferences.
        String host = GameCenterServer.start(0);
        app.miui.AppContextHolder.init(context);
        // commit writes synchronously, so the host is stored before initialize starts reading
        // config.
        app.miui.AppContextHolder.getContext().getSharedPreferences("server_config", 0).edit().putString("host", host).commit();
        // A one-element array lets the lambda set the flag, since Java lambdas can capture only
        // effectively final locals.
        boolean[] ready = {false};
        com.fenririx.advertisement.AdManager.Companion.getINSTANCE().initialize(() -> ready[0] = true);
        await(() -> ready[0]);
        assertTrue(MiAdManager.isInitialized());

        CustomAdManager manager = load("1.536.1.1");
        await(() -> events.contains("loaded"));
        AdView adView = manager.getAdView();
        assertNotNull(adView);
        TextView title = adView.findViewById(R.id.tv_title);
        // The title is filled from the loaded ad, so this text shows which network's ad reached
        // the view.
        assertEquals("AppLovin ad home_native", title.getText().toString());
        boolean reported = false;
        for (Map<String, Object> e : AnalyticsUtilHelper.getInstance(context).getTrackedActions()) {
            // Each tracked action is a map of fields; |= keeps reported true once any one entry
            // matches event, dsp and position together.
            reported |= "DSP_LOAD".equals(e.get("event")) && "al".equals(e.get("dsp")) && "1.536.1.1".equals(e.get("positionId"));
        }
        assertTrue(reported);

        // A tap on the ad's button is MAX's click: the adapter hears it and tells the app.
        adView.findViewById(R.id.bt_cta).performClick();
        // The click must reach both the manager's listener and the adapter, which logs
        // onNativeAdClicked under its own tag.
        assertTrue(events.contains("clicked"));
        assertTrue(ShadowLog.getLogsForTag("ApplovinInterstitialAdapter").stream().anyMatch(l -> "onNativeAdClicked".equals(l.msg)));
    }
}
