package unnamed;

import com.xiaomi.glgm.base.http.ListDataWithFlag;
import com.xiaomi.glgm.home.model.Recommend;

/** The recommend feed as its presenter sees it. loadingType 0 is the first page, 1 a next one. */
public interface FeatureView {
    void onRecommendLoaded(int loadingType, ListDataWithFlag<Recommend> listData);

    void onLoadMoreEnd();

    void onLoadError(int loadingType);

    /** The first page was shown. */
    void onReady();

    void notifyAdapterChanged();

    boolean isLoadingShown();

    /** Whether the first page may come from the copy kept on this device. */
    boolean isCacheEnabled();
}
