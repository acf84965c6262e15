package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.raltarel.youtube.player.YouTubePlayerView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import io.reactivex.Completable;

/**
 * The playback module: the one shared player (made on first use) that the inline video players
 * take turns to show, and the player manager that knows which of them it plays for.
 */
public class AppModule implements Component {
    public final ComponentManager manager;
    public PlayerManager playerManager;
    public SharedPlayer player;
    public final Set<PlayerInitListener> initListeners = new LinkedHashSet<>();

    public AppModule(ComponentManager manager) {
        this.manager = manager;
    }

    public void init(PlayerManager playerManager) {
        this.playerManager = playerManager;
    }

    public PlayerManager getPlayerManager() {
        return playerManager;
    }

    /** The shared player; the first call makes it and tells those waiting. */
    public SharedPlayer getPlayer() {
        if (player == null) {
            player = new SharedPlayer(manager.getContext(), playerManager);
            for (PlayerInitListener l : new ArrayList<>(initListeners)) l.onInitialized(player);
        }
        return player;
    }

    public SharedPlayer getActivePlayer() {
        return player;
    }

    /** The view that shows the video, moved into the player that plays. */
    public View getWebView() {
        return getPlayer();
    }

    public boolean isReady() {
        return player != null;
    }

    public boolean isActive() {
        return player != null && player.isActive();
    }

    public Completable loadPlayer() {
        return Completable.fromAction(this::getPlayer);
    }

    /** The listener is told once the player is made (soon, when nothing has made it yet). */
    public void addInitListener(PlayerInitListener listener) {
        initListeners.add(listener);
        if (player == null) manager.post(this::getPlayer);
        else listener.onInitialized(player);
    }

    public void removeInitListener(PlayerInitListener listener) {
        initListeners.remove(listener);
    }

    public long getLastAttachTime() {
        return player == null ? 0 : player.lastAttachTime;
    }

    public void resume() {
        if (player != null) player.resume();
    }

    public void onPause() {
        if (player != null) player.pause();
    }

    public void onStop() {
        onPause();
    }

    /** The page of the player is gone: the video stops and leaves it. */
    public void onDestroy() {
        if (player == null) return;
        player.pause();
        if (player.getParent() instanceof ViewGroup) ((ViewGroup) player.getParent()).removeView(player);
    }

    /** Full screen on. */
    public void register(YouTubePlayerView view) {
        view.getFullScreenListener().onEnterFullscreen();
    }

    public void unregister(YouTubePlayerView view) {
        view.getFullScreenListener().onExitFullscreen();
    }
}
