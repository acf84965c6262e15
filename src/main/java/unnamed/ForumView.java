package unnamed;

import com.xiaomi.glgm.gamedetail.model.ForumListData;

/** A game's community tab: what its presenter answers. refreshType 0: first page, 1: next page. */
public interface ForumView {
    void onPostsLoaded(int refreshType, ForumListData data);

    void onLoadFailed(int type);

    void onLoadMoreEnd();
}
