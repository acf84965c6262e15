package unnamed;

/** Sends a review of a game. */
public interface AddCommentPresenter extends CancellableTask {
    void addComment(int gameId, int rating, String content);
}
