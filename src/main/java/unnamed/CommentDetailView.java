package unnamed;

import com.xiaomi.glgm.comment.model.CommentReplyData;

/** The replies page of one comment, as its presenter sees it. */
public interface CommentDetailView {
    /** direction 0: the comment and first replies; otherwise a further page. */
    void onCommentsLoaded(int direction, CommentReplyData data);

    void onLoadMoreEnd();

    /** 0: the comment could not be loaded. */
    void onLoadError(int errorCode);

    void onCommentDeleted(String replyId, boolean success);

    void onReplySuccess();

    void onReplyFailed();
}
