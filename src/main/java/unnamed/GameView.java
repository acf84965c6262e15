package unnamed;

import com.xiaomi.glgm.base.http.ListDataWithFlag;

import java.util.List;

/** The user's game list as its presenter sees it. */
public interface GameView {
    void onGamesLoaded(ListDataWithFlag<GameInfo> data);

    void onMoreGamesLoaded(ListDataWithFlag<GameInfo> data);

    /** Games shown first whatever page comes (the ones installed on this device). */
    void onPinnedGamesLoaded(List<GameInfo> data);

    void onLoadMoreFailed();

    void onLoadFailed();

    void onDeleteSuccess();

    void onGameAdded(GameInfo game);
}
