package unnamed;

/** Loads the posts about a game, newest first: refresh (the first page) or loadPosts (type 0: first page, 1: the next). */
public interface ForumPresenter extends CancellableTask {
    void refresh(int gameId);

    void loadPosts(int type, int gameId);
}
