package unnamed;

/** Loads a comment with its replies, pages further, sends and deletes replies. */
public interface CommentDetailPresenter extends CancellableTask {
    void loadComments(String docId, String reviewId);

    void loadMore(int direction, String docId, String reviewId);

    void sendReply(String docId, String reviewId, String targetId, String content);

    void deleteReply(String docId, String reviewId, String replyId);
}
