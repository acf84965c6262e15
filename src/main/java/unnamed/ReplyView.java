package unnamed;

import com.xiaomi.glgm.message.model.ReplyData;

/** A list of reply (or support) messages, as its presenter sees it. */
public interface ReplyView {
    /** The first page. */
    void showReplies(ReplyData data);

    /** A further page. */
    void onReplyLoaded(ReplyData data);

    void onLoadFailed();

    void onLoadMoreFailed();
}
