package unnamed;

/** CommentPresenter on the server's game review paths. */
public class CommentPresenterImpl extends Presenter implements CommentPresenter {
    public final CommentView view;
    public int page;

    public CommentPresenterImpl(ComponentManager components, CommentView view) {
        this.view = view;
    }

    @Override
    public void loadComments(int type, int gameId) {
        int next = type == 0 ? 1 : page + 1;
        send(api().gameReviews(gameId, next), data -> {
            page = next;
            view.onCommentsLoaded(type, data);
            if (data == null || !data.isHasMore()) view.onLoadMoreEnd();
        }, e -> view.onLoadMoreFailed(page));
    }

    @Override
    public void loadMyReview(int gameId) {
        send(api().myReview(gameId), view::onReplyPosted, e -> view.onReplyPosted(null));
    }

    @Override
    public void deleteReview(String docId, String reviewId, boolean needRefresh) {
        send(api().deleteComment(docId, reviewId), ok -> view.onReviewRemoved(reviewId, ok, needRefresh),
                e -> view.onReviewRemoved(reviewId, false, needRefresh));
    }
}
