package unnamed;

import com.xiaomi.glgm.comment.model.CommentReplyData;
import com.xiaomi.glgm.gamedetail.model.CommentListData;

/** The reviews tab of a game: what its presenter answers. refreshType 0: first page, 1: next page. */
public interface CommentView {
    void refresh();

    void onCommentsLoaded(int refreshType, CommentListData data);

    void onLoadMoreEnd();

    void onLoadMoreFailed(int size);

    /** The user's own review of the game (null data or review: none). */
    void onReplyPosted(CommentReplyData data);

    void onReviewRemoved(String reviewId, boolean op, boolean needRefresh);
}
