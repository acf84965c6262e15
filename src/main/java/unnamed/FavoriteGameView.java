package unnamed;

import com.xiaomi.glgm.base.http.ListDataWithFlag;

/** The bar of followed games as its presenter sees it. */
public interface FavoriteGameView {
    void onDataLoaded(ListDataWithFlag<GameInfo> data);

    /** Nobody is signed in: nothing is followed. */
    void onEmptyData();

    /** A further page had nothing more. */
    void onFavoriteLoadMoreEnd();

    /** Loading failed. */
    void onRefresh();

    void clearFavoriteData();
}
