package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import com.bumptech.glide.RequestManager;
import com.raltarel.youtube.player.YouTubePlayerView;
import com.xiaomi.glgm.base.http.beans.RefBase;

import java.util.HashSet;
import java.util.List;

/** Sets up a list row's inline player for the row's video and puts it among the list's players. */
public class VideoPlayManager {
    public static final VideoPlayManager instance = new VideoPlayManager();

    /**
     * The player loads the video (its cover first: imgUrl, else the video's own) and plays it at
     * once when autoplay is set; it follows the page's lifecycle. The row is the given position,
     * else the item's place in data.
     */
    @SuppressWarnings("unchecked")
    public void play(Context context, Lifecycle lifecycle, List<?> data, ViewGroup container, YouTubePlayerView player,
                     Object item, String imgUrl, String videoUrl, String site, boolean autoplay, ForumListener dragTarget,
                     View.OnClickListener click, boolean playRequested, Object owner, VideoStreamCallback adapter,
                     PlaybackCallback callback, Integer position, Boolean tapToggles, RequestManager host, RefBase refBase,
                     String ref, Object trackItem) {
        HashSet<ForumListener> dragTargets = new HashSet<>();
        if (dragTarget != null) dragTargets.add(dragTarget);
        GameItem game = item instanceof GameItem ? (GameItem) item : null;
        player.updateReportInfo(new VideoReportInfo(game == null ? null : game.getGameName(), game == null ? null : game.getPackageName(),
                game == null ? null : game.getGameCate(), game == null ? null : game.getUpdateTime(), site, autoplay));
        player.initialize(videoUrl, imgUrl == null ? "" : imgUrl, autoplay, dragTargets, click, playRequested, callback, tapToggles, host, refBase, ref,
                trackItem, null);
        lifecycle.addObserver(player);
        int row = position != null ? position : Math.max(0, data.indexOf(item));
        ((android.util.SparseArray<Object>) adapter.getPlayers()).put(row, player);
    }
}
