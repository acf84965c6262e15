/*
 * Checks the crash monitor end to end under Robolectric. After init, a call to the default
 * uncaught-exception handler passes the crash on to the handler set before. The same call starts
 * CrashMonitorService, which tracks a crash event with the module name and the exception text.
 * Killing on crash is turned off so the test process survives. The test then runs the started
 * service by hand and polls for the analytics record.
 */
package app.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.miui.zeus.monitor.crash.CrashMonitorService;
import com.zeus.gmc.sdk.mobileads.msa.analytics.AnalyticsUtilHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CrashMonitorTest {
    @Test
    public void aCrashIsReportedThroughTheMonitorServiceAndPassedOn() throws InterruptedException {
        Application application = ApplicationProvider.getApplicationContext();
        app.miui.AppContextHolder.init(application);
        List<Throwable> passedOn = new ArrayList<>();
        // This is installed before init, so it is the handler the monitor passes crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        CrashMonitorHelper.getCrashMonitor().setKillOnCrash(false).init(application, "MEDIATION");
        RuntimeException crash = new RuntimeException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(List.of(crash), passedOn);

        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(CrashMonitorService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(CrashMonitorService.class, started).create().startCommand(0, 1);
        boolean tracked = false;
        // Polls up to 100 times at 20 ms, about two seconds, since the tracked action may land
        // after startCommand returns.
        for (int i = 0; i < 100 && !tracked; i++) {
            Thread.sleep(20);
            for (Map<String, Object> e : AnalyticsUtilHelper.getInstance(application).getTrackedActions()) {
                tracked |= "systemadsolution_crash".equals(e.get("event")) && "MEDIATION".equals(e.get("module_name"))
                        && String.valueOf(e.get("exception")).contains("boom");
            }
        }
        assertTrue(tracked);
    }
}
