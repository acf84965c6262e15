package unnamed;

import com.xiaomi.glgm.base.http.ListDataWithFlag;

/** The ranking list as its presenter sees it. loadType 0 is a refresh, 1 the next page. */
public interface RankView {
    void showData(int loadType, ListDataWithFlag<GameInfo> data);

    void showLoadError(int loadType);

    void showLoadMoreEnd();
}
