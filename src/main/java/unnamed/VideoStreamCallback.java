package unnamed;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.chad.library.adapter.base.BaseViewHolder;
import com.raltarel.youtube.player.YouTubePlayerView;

/** A list whose rows hold inline video players, which its ScrollListener starts and stops. */
public interface VideoStreamCallback {
    SparseIntArray getPositions();

    SparseArray<BaseViewHolder> getHolders();

    /** The rows' players, by row. */
    SparseArray<? super YouTubePlayerView> getPlayers();

    void releasePlayers();

    boolean isPlaying();

    void onResume();
}
