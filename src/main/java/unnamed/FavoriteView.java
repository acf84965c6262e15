package unnamed;

import com.xiaomi.glgm.base.http.ListDataWithFlag;

/** The user's favorite games as their presenter sees them. */
public interface FavoriteView {
    void onFavoritesLoaded(ListDataWithFlag<GameInfo> data);

    void onLoadFailed();

    void onNoMoreData();

    void clearData();
}
