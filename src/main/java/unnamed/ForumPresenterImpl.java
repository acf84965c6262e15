package unnamed;

/** ForumPresenter on the server's /glgm/game/posts path. */
public class ForumPresenterImpl extends Presenter implements ForumPresenter {
    public final AccountSyncComponent account;
    public final ForumView view;
    public int page;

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
        int next = type == 0 ? 1 : page + 1;
        send(api().gamePosts(gameId, next), data -> {
            page = next;
            view.onPostsLoaded(type, data);
            if (data == null || !data.isHasMore()) view.onLoadMoreEnd();
        }, e -> view.onLoadFailed(type));
    }
}
