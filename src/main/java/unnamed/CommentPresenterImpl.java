/*
 * Pages through a game's reviews, loads the user's own review and deletes reviews, passing each
 * result to the view. page and hasMore change only when an answer arrives.
 */
package unnamed;

/** CommentPresenter on the server's game review paths. */
public class CommentPresenterImpl extends Presenter implements CommentPresenter {
    public final CommentView view;
    public int page;
    public boolean hasMore;

    public CommentPresenterImpl(ComponentManager components, CommentView view) {
        this.view = view;
    }

    @Override
    public void loadComments(int type, int gameId) {
        // The next page is asked for only while the last answer said there is more.
        if (type != 0 && !hasMore) {
            view.onLoadMoreEnd();
            return;
        }
        // Type 0 restarts at page 1; otherwise, with page 3 loaded, this asks for page 4.
        int next = type == 0 ? 1 : page + 1;
        // A null answer ends paging. On failure the view receives the last page loaded, not the
        // one asked for.
        send(api().gameReviews(gameId, next), data -> {
            page = next;
            hasMore = data != null && data.isHasMore();
            view.onCommentsLoaded(type, data);
            if (!hasMore) view.onLoadMoreEnd();
        }, e -> view.onLoadMoreFailed(page));
    }

    @Override
    public void loadMyReview(int gameId) {
        // A failure reports null, the same as having no review.
        send(api().myReview(gameId), view::onReplyPosted, e -> view.onReplyPosted(null));
    }

    @Override
    public void deleteReview(String docId, String reviewId, boolean needRefresh) {
        send(api().deleteComment(docId, reviewId), ok -> view.onReviewRemoved(reviewId, ok, needRefresh),
                e -> view.onReviewRemoved(reviewId, false, needRefresh));
    }
}
