package unnamed;

/** Loads a game's reviews (type 0: first page, 1: the next), the user's own review, and deletes one. */
public interface CommentPresenter extends CancellableTask {
    void loadComments(int type, int gameId);

    void loadMyReview(int gameId);

    void deleteReview(String docId, String reviewId, boolean needRefresh);
}
