/*
 * Loads a comment with its first page of replies and pages forward while the server reports more.
 * It also posts and deletes replies, reporting each outcome to the view. page holds the last page
 * loaded and hasMore holds the last answer's flag. loadComments sets both, so it must succeed
 * before loadMore asks for anything.
 */
package unnamed;

/** CommentDetailPresenter on the server's reply paths; pages count from 1. */
public class CommentDetailPresenterImpl extends Presenter implements CommentDetailPresenter {
    public final ComponentManager manager;
    public final CommentDetailView view;
    public int page;
    public boolean hasMore;

    public CommentDetailPresenterImpl(ComponentManager manager, CommentDetailView view) {
        this.manager = manager;
        this.view = view;
    }

    @Override
    public void loadComments(String docId, String reviewId) {
        send(api().replies(docId, reviewId, 1), d -> {
            // An answer without a review counts as a load error, and page and hasMore keep their
            // old values.
            if (d == null || d.getReview() == null) {
                view.onLoadError(0);
                return;
            }
            page = 1;
            hasMore = d.isHasMore();
            view.onCommentsLoaded(0, d);
        }, e -> view.onLoadError(0));
    }

    @Override
    public void loadMore(int direction, String docId, String reviewId) {
        // With no more pages no request is sent; the view only hears the end.
        if (!hasMore) {
            view.onLoadMoreEnd();
            return;
        }
        send(api().replies(docId, reviewId, page + 1), d -> {
            if (d == null) {
                view.onLoadMoreEnd();
                return;
            }
            // page moves only on a non-null answer. For example, after page 1 the request asks for
            // page 2, and page becomes 2 here.
            page++;
            hasMore = d.isHasMore();
            view.onCommentsLoaded(direction, d);
            if (!hasMore) view.onLoadMoreEnd();
        }, e -> view.onLoadMoreEnd());
    }

    @Override
    public void sendReply(String docId, String reviewId, String targetId, String content) {
        send(api().reply(docId, reviewId, targetId, content), c -> view.onReplySuccess(), e -> view.onReplyFailed());
    }

    @Override
    public void deleteReply(String docId, String reviewId, String replyId) {
        // Only Boolean.TRUE counts as deleted; a null or false answer, like an error, reports
        // failure.
        send(api().deleteComment(docId, replyId), ok -> view.onCommentDeleted(replyId, Boolean.TRUE.equals(ok)),
                e -> view.onCommentDeleted(replyId, false));
    }
}
