/*
 * Checks that MainThreadRunner.cancel stops a delayed task, even one that posts itself again each
 * time it runs. The task counts its runs and re-posts itself 1 s later through the same call. It
 * is posted with no delay and cancelled at once, then the looper of AsyncExecutors.scheduler is
 * advanced 3 s.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainThreadRunnerTest {
    @Test
    public void cancelStopsATaskThatPostedItselfAgain() {
        final AtomicInteger runs = new AtomicInteger();
        Runnable refresh = new Runnable() {
            @Override
            public void run() {
                runs.incrementAndGet();
                MainThreadRunner.postDelayedOn(this, 1000L, Runnable::run);
            }
        };
        MainThreadRunner.postDelayedOn(refresh, 0L, Runnable::run);
        MainThreadRunner.cancel(refresh);
        shadowOf(AsyncExecutors.scheduler.getLooper()).idleFor(Duration.ofSeconds(3));
        // Had the 1 s repost chain kept going, the 3 s of looper time would have added runs, so
        // the count must stay at one.
        assertEquals(1, runs.get());
    }
}
