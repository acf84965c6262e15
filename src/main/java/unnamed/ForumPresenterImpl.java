package unnamed;

/** ForumPresenter on the server's /glgm/game/posts path. */
public class ForumPresenterImpl extends Presenter implements ForumPresenter {
    public final AccountSyncComponent account;
    public final ForumView view;
    public int page;
    public boolean hasMore;

    public ForumPresenterImpl(AccountSyncComponent account, ForumView view) {
        this.account = account;
        this.view = view;
    }

    @Override
    public void refresh(int gameId) {
        loadPosts(0, gameId);
    }

    @Override
    public void loadPosts(int type, int gameId) {
        // The next page is asked for only while the last answer said there is more.
        if (type != 0 && !hasMore) {
            view.onLoadMoreEnd();
            return;
        }
        int next = type == 0 ? 1 : page + 1;
        send(api().gamePosts(gameId, next), data -> {
            page = next;
            hasMore = data != null && data.isHasMore();
            view.onPostsLoaded(type, data);
            if (!hasMore) view.onLoadMoreEnd();
        }, e -> view.onLoadFailed(type));
    }
}
