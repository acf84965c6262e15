package unnamed;

import com.xiaomi.glgm.gamedetail.model.ScoreStatistic;

/** The game page: what its presenter answers. */
public interface GameDetailView {
    void onGameDetailLoaded(GameDetailInfo gameInfo);

    void onScoreStatisticLoaded(ScoreStatistic scoreStatistic);

    /** success: the server took the follow or unfollow. */
    void onFavoriteChanged(boolean success);

    void onLoadFailed();

    void onNetworkError();
}
