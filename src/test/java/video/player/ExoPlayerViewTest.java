/*
 * Plays a clip from StandInServer in an ExoPlayerView. Once onVideoPlay fires, the view must be
 * active and its player muted and set to repeat one item. The wait advances the main looper in 20
 * ms steps and stops after 1000 rounds even if nothing played.
 */
package video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.miui.AppContextHolder;
import com.fenririx.exoplayer.VideoData;
import com.google.android.exoplayer2.Player;
import config.ServerConfig;
import config.StandInServer;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExoPlayerViewTest {
    @Rule public StandInServer server = new StandInServer();

    @Test
    public void clipFromTheStandInPlaysMutedAndLooping() throws Exception {
        ExoPlayerView view = new ExoPlayerView(AppContextHolder.getContext());
        VideoData data = new VideoData();
        data.setVideoUrl(ServerConfig.host.get() + "/video/g1.mp4");
        view.setVideoData(data);
        // A one-element array lets the anonymous listener set a flag the test reads, since Java
        // lambdas and inner classes capture only effectively final locals.
        boolean[] played = {false};
        view.setPlayListener(new VideoListenerAdapter() {
            @Override
            public void onVideoPlay() {
                played[0] = true;
            }
        });
        view.replay();
        // The player's thread runs on the clock the test advances.
        for (int i = 0; i < 1000 && !played[0]; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The short real sleep gives threads outside the looper time to run between clock
            // steps.
            Thread.sleep(5);
        }
        assertTrue(view.isActive());
        assertEquals(0f, view.player.getVolume(), 0f);
        assertEquals(Player.REPEAT_MODE_ONE, view.player.getRepeatMode());
    }
}
