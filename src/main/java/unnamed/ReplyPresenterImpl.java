/*
 * Fetches messages of its type through the inherited send helper. The first page, requested with
 * no end mark, goes to showReplies. Later pages, requested with the caller's end mark, go to
 * onReplyLoaded. Each kind of request has its own failure callback.
 */
package unnamed;

/** ReplyPresenter on the server's message path; type 0 replies, 1 supports. */
public class ReplyPresenterImpl extends Presenter implements ReplyPresenter {
    public final ComponentManager manager;
    public final ReplyView view;
    public final int type;

    public ReplyPresenterImpl(ComponentManager manager, ReplyView view, int type) {
        this.manager = manager;
        this.view = view;
        this.type = type;
    }

    @Override
    public void loadReplies() {
        send(api().replyMessages(type, null), view::showReplies, e -> view.onLoadFailed());
    }

    @Override
    public void loadMoreReplies(String endMark) {
        send(api().replyMessages(type, endMark), view::onReplyLoaded, e -> view.onLoadMoreFailed());
    }
}
