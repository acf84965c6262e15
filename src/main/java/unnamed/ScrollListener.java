package unnamed;

import android.content.Context;
import android.util.SparseArray;

import androidx.recyclerview.widget.RecyclerView;

import com.raltarel.youtube.player.YouTubePlayerView;

/**
 * Starts and stops a list's inline players when its scrolling stops: players no longer wholly on
 * the screen stop, and the first one wholly on it plays when autoplay is on (Wi-Fi and the
 * setting). A list whose adapter holds no players (no VideoStreamCallback) has none to start.
 */
public class ScrollListener extends RecyclerView.OnScrollListener {
    public final Object adapter;

    public ScrollListener(Object adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !(adapter instanceof VideoStreamCallback)) return;
        Context context = recyclerView.getContext();
        boolean autoplay = NetworkUtils.isWifiConnected(context) && AppSettings.isAutoPlayEnabled(context);
        SparseArray<?> players = ((VideoStreamCallback) adapter).getPlayers();
        boolean started = false;
        for (int i = 0; i < players.size(); i++) {
            if (!(players.valueAt(i) instanceof YouTubePlayerView)) continue;
            YouTubePlayerView player = (YouTubePlayerView) players.valueAt(i);
            if (!player.isAttachedToWindow() || ScrollStateTracker.INSTANCE.isHidden(player, ViewUtils.getLocationOnScreen(player)[1])) {
                ExposureHelper.stop(player);
            } else if (autoplay && !started) {
                player.play();
                started = true;
            }
        }
    }
}
